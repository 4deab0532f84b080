package ralnodor.stickersforwhatsapp.wacode;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * Every pack the app holds: bundled, downloaded and own. Each change is written through
 * DataArchiver, so it survives init(). The lists handed out are copies.
 */
public class StickerBook {
    private final Context context;
    private ArrayList<StickerPack> packs = new ArrayList<>();

    public StickerBook(Context context) {
        this.context = context;
        init();
    }

    /** Reloads the packs from the saved JSON. */
    public synchronized void init() {
        packs = DataArchiver.readStickerBookJSON(context);
    }

    private void save() {
        DataArchiver.writeStickerBookJSON(packs, context);
    }

    public synchronized ArrayList<StickerPack> getAllStickerPacks() {
        return new ArrayList<>(packs);
    }

    public synchronized ArrayList<StickerPack> getOwnCreatedStickerBook() {
        ArrayList<StickerPack> own = new ArrayList<>();
        for (StickerPack pack : packs) {
            if (pack.ownCreated) own.add(pack);
        }
        return own;
    }

    public synchronized ArrayList<StickerPack> getOwnAndServeStoreStickers() {
        ArrayList<StickerPack> served = new ArrayList<>();
        for (StickerPack pack : packs) {
            if (!pack.ownCreated) served.add(pack);
        }
        return served;
    }

    public synchronized StickerPack getStickerPackById(String id) {
        for (StickerPack pack : packs) {
            if (pack.identifier.equals(id)) return pack;
        }
        return null;
    }

    public synchronized StickerPack getStickerPackByIdWithContext(String id) {
        init();
        return getStickerPackById(id);
    }

    public synchronized boolean checkStickerPackIsSaved(String id) {
        return getStickerPackById(id) != null;
    }

    /** Adds the pack, or replaces the saved pack with the same identifier. */
    public synchronized void addStickerPackExisting(StickerPack pack) {
        StickerPack old = getStickerPackById(pack.identifier);
        if (old != null) {
            packs.set(packs.indexOf(old), pack);
        } else {
            packs.add(pack);
        }
        save();
    }

    /** Puts the sticker in its slot (same imageFileName), or adds it. */
    public synchronized StickerPack addStickerInPack(String id, Sticker sticker) {
        StickerPack pack = getStickerPackById(id);
        if (pack == null) return null;
        int slot = indexOf(pack, sticker.imageFileName);
        if (slot >= 0) {
            pack.stickers.set(slot, sticker);
        } else {
            pack.stickers.add(sticker);
        }
        pack.imageDataVersion++;
        save();
        return pack;
    }

    /** Sets the pack's tray image. */
    public synchronized StickerPack setTrayImage(String id, Uri uri) {
        StickerPack pack = getStickerPackById(id);
        if (pack == null) return null;
        pack.setTrayImageUri(uri);
        pack.imageDataVersion++;
        save();
        return pack;
    }

    /** Removes one sticker, found by its name, from the pack. */
    public synchronized StickerPack removeSticker(String id, String stickerName, Sticker sticker) {
        StickerPack pack = getStickerPackById(id);
        if (pack == null) return null;
        int slot = indexOf(pack, stickerName);
        if (slot >= 0) {
            pack.stickers.remove(slot);
            pack.imageDataVersion++;
            save();
        }
        return pack;
    }

    /** Removes the pack and its folder filesDir/id. */
    public synchronized void deleteStickerPackById(String id) {
        StickerPack pack = getStickerPackById(id);
        if (pack == null) return;
        packs.remove(pack);
        save();
        deleteRecursively(new File(context.getFilesDir(), id));
    }

    public synchronized void editStickerPackInformation(String id, String name, String publisher) {
        StickerPack pack = getStickerPackById(id);
        if (pack == null) return;
        pack.name = name;
        pack.publisher = publisher;
        save();
    }

    /** Unlocks a premium pack (after the reward), so it can go to WhatsApp. */
    public synchronized void makeStickerPackPermium(String id) {
        StickerPack pack = getStickerPackById(id);
        if (pack == null) return;
        pack.premimmum = false;
        save();
    }

    private static int indexOf(StickerPack pack, String stickerName) {
        for (int i = 0; i < pack.stickers.size(); i++) {
            if (pack.stickers.get(i).imageFileName.equals(stickerName)) return i;
        }
        return -1;
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        file.delete();
    }
}
