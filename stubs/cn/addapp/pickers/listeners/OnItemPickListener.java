// Stand-in for cn.addapp pickers' OnItemPickListener: told the picked index and item when the user confirms.
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
