// Stand-in for kotlin.collections.AbstractMap: the name is the real class.
package m4

typealias f_2 = kotlin.collections.AbstractMap<*, *>
