// Stand-in for kotlin.Lazy (the type lazy(Function0) returns).
package core;

public interface LazyHolder<T> extends kotlin.Lazy<T> {
}
