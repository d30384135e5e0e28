package com.ixnedex.banpeiuser.model

class AreaEntity {
    var id: String? = null
    var parent: AreaEntity? = null
    var level: Int = 0
    var name: String? = null
    var items: List<AreaEntity>? = null

    val isRoot: Boolean
        get() = parent == null

    val isParentExpand: Boolean
        get() = parent != null && parent!!.isExpand

    /**
     * Collapsing cascades recursively through all descendants; expanding affects only this node.
     */
    var isExpand: Boolean = false
        set(expand) {
            field = expand
            // collapsing a node collapses all of its children as well
            if (!expand) {
                // A null child list is treated as having no children.
                for (entity in items.orEmpty()) {
                    entity.isExpand = field
                }
            }
        }

    /**
     * True when the child list is empty; throws if items is null.
     */
    fun hasLeaf(): Boolean {
        return items!!.isEmpty()
    }
}
