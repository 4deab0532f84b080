package ralnodor.stickersforwhatsapp.wacode;

import android.net.Uri;

import java.util.ArrayList;

/**
 * A sticker pack as the app keeps it in the StickerBook and hands it to WhatsApp through
 * StickerContentProvider. ownCreated marks a pack the user made; premimmum marks a locked pack.
 */
public class StickerPack {
    public String identifier;
    public String name;
    public String publisher;
    /** The tray's file name; trayImageUri is the file itself. */
    public String trayImageFile;
    public Uri trayImageUri;
    public String androidPlayStoreLink = "";
    public boolean premimmum;
    public boolean ownCreated;
    /** Raised on every change of the pack's images, so that WhatsApp reloads them. */
    public int imageDataVersion = 1;
    public ArrayList<Sticker> stickers = new ArrayList<>();

    public StickerPack(String identifier, String name, String publisher, Uri trayImageUri) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        setTrayImageUri(trayImageUri);
    }

    public StickerPack(String identifier, String name, String publisher, boolean ownCreated) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.ownCreated = ownCreated;
    }

    public void setTrayImageUri(Uri uri) {
        trayImageUri = uri;
        trayImageFile = uri == null ? null : uri.getLastPathSegment();
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public void setPremimmum(boolean premimmum) {
        this.premimmum = premimmum;
    }

    public void addSticker(String imageFileName, Uri uri) {
        stickers.add(new Sticker(imageFileName, uri, new ArrayList<>()));
    }
}
