// Stand-in for kotlin.collections.AbstractCollection: the name is the real class.
package m4

typealias a_2 = kotlin.collections.AbstractCollection<*>
