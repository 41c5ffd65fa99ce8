// Stand-in for kotlin.Lazy (the type lazy(Function0) returns).
package base;

public interface LazyHolder<T> extends kotlin.Lazy<T> {
}
