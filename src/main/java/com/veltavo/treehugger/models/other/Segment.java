/*
 * Keeps an anchor name and the blocks placed at it, in the order they were added. getBlocks
 * returns the live list, so a caller that changes it changes the segment.
 */
package com.veltavo.treehugger.models.other;

import com.veltavo.treehugger.models.blocks.Block;

import java.util.ArrayList;

/**
 * The blocks of a view at one anchor ("top", "middle" or "bottom"), top to bottom.
 */
public class Segment {
    private final String mAnchor;
    private final ArrayList<Block> mBlocks = new ArrayList<Block>();

    public Segment(String anchor) {
        mAnchor = anchor;
    }

    public void addBlock(Block block) {
        mBlocks.add(block);
    }

    public ArrayList<Block> getBlocks() {
        return mBlocks;
    }

    public String getDescription() {
        // For example, anchor "top" with blocks b1 and b2 gives: Segment anchor="top" b1 b2.
        String desc = getClass().getSimpleName() + " anchor=\"" + mAnchor + "\"";
        for (Block block : mBlocks) {
            desc += " " + block.getBlockID();
        }
        return desc;
    }
}
