package ralnodor.stickersforwhatsapp.data.serverresponce;

import java.io.Serializable;
import java.util.ArrayList;

/** The sticker feed: {"packs": [category...], "test_packs": [category...]}. */
public class ServerDataRespository implements Serializable {
    public ArrayList<Packs> packs = new ArrayList<>();
    public ArrayList<Packs> test_packs = new ArrayList<>();

    /** The categories, or the test categories; never null. */
    public ArrayList<Packs> getPacksList(boolean test) {
        ArrayList<Packs> list = test ? test_packs : packs;
        return list == null ? new ArrayList<>() : list;
    }
}
