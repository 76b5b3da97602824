// Stand-in for the PowerAdapter library (com.kokaba.poweradapter), which Maven Central does not
// serve: the item contract its recycler adapters render, written from the app's callers.
package com.kokaba.poweradapter.item;

/** An item of a recycler list: its render key picks the renderer, its id tells items apart. */
public interface RecyclerItem {
    String renderKey();

    long getId();
}
