/*
 * Turns a list of annotated beans into a tree shown in a ListView. The constructor reads each
 * bean's id, parent id and label by reflection, links parents and children, orders all nodes
 * depth-first with their initial expansion and icons, then keeps only the visible ones as rows.
 * mAllNodes is fixed after construction; mNodes is rebuilt from it on every expand or collapse.
 * Subclasses draw each row in getConvertView, and the click listener the constructor installs on
 * the ListView toggles the node before calling OnTreeNodeClickListener.
 */
package com.gd.freetrial.views.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.gd.freetrial.utils.Node;
import com.gd.freetrial.utils.annotation.TreeNodeId;
import com.gd.freetrial.utils.annotation.TreeNodeLabel;
import com.gd.freetrial.utils.annotation.TreeNodePid;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表适配器。datas里每个bean用注解标出节点id（@TreeNodeId，int）、父节点id（@TreeNodePid，int）
 * 和名字（@TreeNodeLabel，String），pId找不到对应id的是根节点。节点按树的先序排列，层级小于
 * defaultExpandLevel的节点一开始就展开；只显示父节点都已展开的节点。点击有子节点的行展开或收起它，
 * 然后回调OnTreeNodeClickListener。
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /* 全部节点（先序） */
    protected List<Node> mAllNodes;
    /* 可见的节点，列表的行 */
    protected List<Node> mNodes;
    protected LayoutInflater mInflater;
    /**
     * Optional; when null a click only expands or collapses.
     */
    private OnTreeNodeClickListener mListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    public void setOnTreeNodeClickLitener(OnTreeNodeClickListener mListener) {
        this.mListener = mListener;
    }

    public TreeListViewAdapter(Context context, ListView tree, List<T> datas,
                               int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Nodes must be sorted, and their expansion set, before filtering, since visibility
        // depends on parent expansion.
        mAllNodes = getSortedNodes(datas, defaultExpandLevel);
        mNodes = filterVisibleNodes(mAllNodes);

        // Replaces any item click listener already on the ListView; the caller still has to set
        // this adapter on it.
        tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The toggle runs first, so the listener sees the new state. In depth-first order
                // a toggle only adds or removes the node's own descendants, which come after it,
                // so position still finds the clicked node.
                expandOrCollapse(position);
                if (mListener != null) {
                    mListener.onClick(mNodes.get(position), position);
                }
            }
        });
    }

    /**
     * 有子节点时切换展开状态并刷新可见的行
     */
    public void expandOrCollapse(int position) {
        Node n = mNodes.get(position);
        // A click on a leaf changes nothing and does not refresh the list.
        if (!n.isLeaf()) {
            n.setExpand(!n.isExpand());
            // The icon must follow the new state, otherwise the arrow would show the old
            // direction.
            setNodeIcon(n);
            mNodes = filterVisibleNodes(mAllNodes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        return getConvertView(node, position, convertView, parent);
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

    /**
     * bean转成节点，连好父子关系，按先序排好
     */
    private List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = new ArrayList<Node>();
        for (T t : datas) {
            // A bean without one of the annotations keeps id -1, pId -1 or a null label.
            int id = -1;
            int pId = -1;
            String label = null;
            // getDeclaredFields sees only the bean's own class, so annotated fields declared in a
            // superclass are not read; getInt throws IllegalArgumentException for a field that is
            // not an int, such as an Integer.
            for (Field f : t.getClass().getDeclaredFields()) {
                if (f.getAnnotation(TreeNodeId.class) != null) {
                    f.setAccessible(true);
                    id = f.getInt(t);
                }
                if (f.getAnnotation(TreeNodePid.class) != null) {
                    f.setAccessible(true);
                    pId = f.getInt(t);
                }
                if (f.getAnnotation(TreeNodeLabel.class) != null) {
                    f.setAccessible(true);
                    label = (String) f.get(t);
                }
            }
            nodes.add(new Node(id, pId, label));
        }
        // Every pair is compared, so the cost grows with the square of the count. With id 1 (pId
        // 0), id 2 (pId 1) and id 3 (pId 1), node 1 gets children 2 and 3. The n != m test stops a
        // node whose pId equals its own id from becoming its own child; with duplicate ids a child
        // joins every match's children, and its parent is the last match.
        for (Node m : nodes) {
            for (Node n : nodes) {
                if (n != m && n.getpId() == m.getId()) {
                    m.getChildren().add(n);
                    n.setParent(m);
                }
            }
        }
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isRoot()) {
                // Each subtree is added from the nodes for which isRoot holds, in datas order.
                addNode(result, node, defaultExpandLevel);
            }
        }
        return result;
    }

    private void addNode(List<Node> result, Node node, int defaultExpandLevel) {
        // The node goes in before its children, giving depth-first order with children in datas
        // order.
        result.add(node);
        // Nodes are only ever set expanded here, never collapsed.
        if (node.getLevel() < defaultExpandLevel) {
            node.setExpand(true);
        }
        // Set after the expansion decision so the arrow matches the starting state.
        setNodeIcon(node);
        for (Node child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel);
        }
    }

    /**
     * 有子节点的显示展开或收起的箭头，叶子节点没有图标
     */
    private void setNodeIcon(Node node) {
        if (node.isLeaf()) {
            // -1 marks a row with no icon.
            node.setIcon(-1);
        } else if (node.isExpand()) {
            node.setIcon(android.R.drawable.arrow_up_float);
        } else {
            node.setIcon(android.R.drawable.arrow_down_float);
        }
    }

    /**
     * Keeps the depth-first order of mAllNodes, so rows stay in tree order.
     */
    private List<Node> filterVisibleNodes(List<Node> nodes) {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            if (isVisible(node)) {
                result.add(node);
            }
        }
        return result;
    }

    private boolean isVisible(Node node) {
        Node parent = node.getParent();
        // A node is shown only when every ancestor is expanded. With root A expanded, child B
        // collapsed and grandchild C, B is shown but C is not, because B is not expanded.
        return parent == null || (parent.isExpand() && isVisible(parent));
    }
}
