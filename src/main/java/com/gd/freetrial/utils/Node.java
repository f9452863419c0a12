/*
 * Builds a tree of nodes linked both ways: each node keeps its parent and a list of its children,
 * and getLevel, isRoot and isLeaf are derived from those links rather than stored.
 */
package com.gd.freetrial.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的节点：id、父节点id pId、显示的名字name，以及树里的父节点、子节点和是否展开。
 * 根节点的level为0，往下每层加1。
 */
public class Node {

    private int id;
    /* 父节点id */
    private int pId;
    private String name;
    /* 展开收起的图标，-1表示没有图标（叶子节点） */
    private int icon = -1;
    private boolean isExpand = false;
    /**
     * Only this object link counts for level and root. pId is just a stored number, and nothing
     * checks that it matches the parent's id.
     */
    private Node parent;
    /**
     * getChildren returns this live list, so adding a child to it does not set that child's
     * parent; both links must be set for getLevel to work.
     */
    private List<Node> children = new ArrayList<Node>();

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public int getLevel() {
        // Walks up the parent chain: a root gives 0, its child 1 and a grandchild 2. A cycle among
        // parents would recurse until the stack overflows.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        // Decided by the children list alone, regardless of the icon value.
        return children.size() == 0;
    }
}
