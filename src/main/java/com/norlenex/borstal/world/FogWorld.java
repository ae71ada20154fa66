/*
 * A world layer filled with Fog blocks that discover clears cell by cell at truncated coordinates.
 * generate and reset both refill it and recompute the bitmasks, and calcBitmask gives each block a
 * four-bit mask of its neighbours that exist and aren't Water.
 */
package com.norlenex.borstal.world;

import com.norlenex.borstal.blocks.Block;
import com.norlenex.borstal.blocks.BlockType;
import com.norlenex.borstal.blocks.Water;
import com.norlenex.borstal.campaign.Campaign;

public class FogWorld extends World {

    public FogWorld(Campaign campaign) {
        super(campaign);
    }

    @Override
    public void generate() {
        fill(BlockType.Fog);
        calcBitmasks();
    }
    
    public void discover(float x, float y) {
        set((int)x, (int)y, null, true);
    }
    
    public void reset() {
        fill(BlockType.Fog);
        calcBitmasks();
    }
    
    @Override
    public byte calcBitmask(Block bl) {
        // Bits are top 1, right 2, bottom 4 and left 8, so a block with such neighbours above and
        // to the left gets 9; a null block yields 0 and nothing is stored.
        byte result = 0;

        if (bl == null) {
            result = 0;
        } else {
            Block tmp;
            // top neighbor
            tmp = this.getTopNeighbor(bl);
            if (tmp != null && !(tmp instanceof Water)) {
                result = 1;
            }
            
            // right neighbor
            tmp = this.getRightNeighbor(bl);
            if (tmp != null && !(tmp instanceof Water)) {
                result += 2;
            }
            
            // bottom neighbor
            tmp = this.getBottomNeighbor(bl);
            if (tmp != null && !(tmp instanceof Water)) {
                result += 4;
            }
            
            // left neighbor
            tmp = this.getLeftNeighbor(bl);
            if (tmp != null && !(tmp instanceof Water)) {
                result += 8;
            }

            bl.bitmask = result;
        }
        return result;
    }
}
