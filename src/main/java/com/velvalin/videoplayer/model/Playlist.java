package com.velvalin.videoplayer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表和当前播放位置
 */
public class Playlist {
    private List<VideoItem> items = new ArrayList<VideoItem>();
    private int currentIndex = 0;

    public void add(VideoItem item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
        currentIndex = 0;
    }

    public VideoItem get(int index) {
        return items.get(index);
    }

    public List<VideoItem> getItems() {
        return items;
    }

    public int indexOf(VideoItem item) {
        return items.indexOf(item);
    }

    public int size() {
        return items.size();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * An index outside the list (-1 for an item that is not in it) falls back to the first item,
     * so a non-empty list always has a current item.
     */
    public VideoItem getCurrentItem() {
        if (items.isEmpty()) {
            return null;
        }
        return items.get(currentIndex >= 0 && currentIndex < items.size() ? currentIndex : 0);
    }
}
