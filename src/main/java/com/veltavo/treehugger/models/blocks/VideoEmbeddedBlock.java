/*
 * Video block that behaves exactly like VideoBlock except that it reports the type "video2".
 */
package com.veltavo.treehugger.models.blocks;

public class VideoEmbeddedBlock extends VideoBlock {
    @Override
    public String getType() {
        return "video2";
    }
}
