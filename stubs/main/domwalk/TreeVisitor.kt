// Stand-in for org.jsoup.select.NodeVisitor: enter(node)/leave(node) are head/tail(node, depth); clean(root) is NodeTraversor.traverse(this, root). Its member extensions are the jsoup members the Cleaner.CleaningVisitor copy calls under other names: tag -> tag(), normalizedName -> normalName(), shallowCopy -> shallowClone(), absoluteUrl -> absUrl, isNamed -> nameIs, parent -> parent(), coreText -> coreValue, attributeStore / hasAttributes -> the field Element.attributes, count -> size(), rangeOf -> sourceRange, append(value, key) -> add(key, value), indexOf -> indexOfKey, indexOfIgnoreCase -> indexOfKeyIgnoreCase, removeAt -> remove(int), ensureCapacity -> checkCapacity, owner -> the field Attribute.parent.
package domwalk

import org.jsoup.nodes.Attribute
import org.jsoup.nodes.Attributes
import org.jsoup.nodes.Element
import org.jsoup.nodes.LeafNode
import org.jsoup.nodes.Node
import org.jsoup.nodes.Range
import org.jsoup.parser.Tag
import org.jsoup.select.NodeTraversor
import org.jsoup.select.NodeVisitor
import java.lang.reflect.Field

interface TreeVisitor : NodeVisitor {
    fun enter(node: Node)

    fun leave(node: Node)

    override fun head(node: Node, depth: Int) = enter(node)

    override fun tail(node: Node, depth: Int) = leave(node)

    fun clean(root: Node) = NodeTraversor.traverse(this, root)

    val Element.tag: Tag get() = tag()

    val Tag.normalizedName: String get() = normalName()

    fun Element.shallowCopy(): Element = shallowClone()

    fun Element.absoluteUrl(key: String): String = absUrl(key)

    fun Element.isNamed(name: String): Boolean = nameIs(name)

    val Element.parent: Element? get() = parent()

    val LeafNode.parent: Element get() = parent() as Element

    // LeafNode.attr(nodeName()) is its core value
    fun LeafNode.coreText(): String = attr(nodeName())

    var Element.attributeStore
        get() = Attributes::class.java.cast(jsoupField(Element::class.java, "attributes").get(this))
        set(value) = jsoupField(Element::class.java, "attributes").set(this, value)

    fun Element.hasAttributes(): Boolean = attributeStore != null

    val Attributes.count: Int get() = size()

    fun Attributes.rangeOf(key: String): Range.AttributeRange = sourceRange(key)

    fun Attributes.append(value: String, key: String) {
        add(key, value)
    }

    fun Attributes.indexOf(key: String): Int = jsoupCall(this, "indexOfKey", key) as Int

    fun Attributes.indexOfIgnoreCase(key: String): Int = jsoupCall(this, "indexOfKeyIgnoreCase", key) as Int

    fun Attributes.removeAt(index: Int) {
        jsoupCall(this, "remove", index)
    }

    fun Attributes.ensureCapacity(minimum: Int) {
        jsoupCall(this, "checkCapacity", minimum)
    }

    var Attribute.owner: Attributes?
        get() = jsoupField(Attribute::class.java, "parent").get(this) as Attributes?
        set(value) = jsoupField(Attribute::class.java, "parent").set(this, value)

    private fun jsoupField(owner: Class<*>, name: String): Field =
        owner.getDeclaredField(name).also { it.isAccessible = true }

    private fun jsoupCall(attributes: Attributes, name: String, argument: Any): Any? {
        val type = if (argument is Int) Int::class.javaPrimitiveType else String::class.java
        val method = Attributes::class.java.getDeclaredMethod(name, type)
        method.isAccessible = true
        return method.invoke(attributes, argument)
    }
}
