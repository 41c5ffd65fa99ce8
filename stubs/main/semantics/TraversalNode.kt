// Stand-in for androidx.compose.ui.node.TraversableNode (a type alias; cast only).
package semantics

typealias TraversalNode = androidx.compose.ui.node.TraversableNode
