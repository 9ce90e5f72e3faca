package com.tormelin.netprotocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

// Piece of ProtocolData: the shelf's ad setting, for BookShelfDataManager.
public class ProtocolData implements Serializable {
    /**
     * Where the shelf places its ads: the first at positionIndex (1-based), then one after every
     * everyNum books, at most maxNum (0: no limit); admobAdList holds the ad units to load.
     */
    public class ShelfAdInfo implements Serializable {
        public int positionIndex;
        public int everyNum;
        public int maxNum;
        public ArrayList<String> admobAdList;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ShelfAdInfo)) return false;
            ShelfAdInfo that = (ShelfAdInfo) o;
            return positionIndex == that.positionIndex && everyNum == that.everyNum
                    && maxNum == that.maxNum && Objects.equals(admobAdList, that.admobAdList);
        }

        @Override
        public int hashCode() {
            return Objects.hash(positionIndex, everyNum, maxNum, admobAdList);
        }
    }
}
