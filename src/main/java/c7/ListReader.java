package c7;

import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class ListReader {
    /**
     * Opens the record that holds a list and gives the list to fill; the caller reads the count
     * and the items and closes the record.
     */
    public static <T> ArrayList<T> readList(NetReader in) {
        in.recordBegin();
        return new ArrayList<T>();
    }
}
