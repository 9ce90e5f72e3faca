package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The home screen's ad pop-ups (40034) of the back-end stand-in: the campaigns it runs, none until
 * one is scheduled (BackEndServer.addHomePopup; as the ad stand-ins, it fills only on a caller's
 * word). It answers the campaigns that have not ended, by their start, each with its picture under
 * /popup/{id}.png, a plain image made on request.
 */
final class HomePopups {
    /** One campaign: the link its tap opens and the times it runs between (ms). */
    static final class Popup {
        final int id;
        final String href;
        final long begin;
        final long end;

        Popup(int id, String href, long begin, long end) {
            this.id = id;
            this.href = href;
            this.begin = begin;
            this.end = end;
        }
    }

    private final List<Popup> popups = new ArrayList<Popup>();
    private final String pictureBase;

    HomePopups(String pictureBase) {
        this.pictureBase = pictureBase;
    }

    synchronized int add(String href, long begin, long end) {
        Popup popup = new Popup(popups.size() + 1, href, begin, end);
        int at = 0;
        while (at < popups.size() && popups.get(at).begin <= begin) {
            at++;
        }
        popups.add(at, popup);
        return popup.id;
    }

    /** 40034: the charge offer's link (chargeAlert, empty for none), and the campaigns that have not ended. */
    synchronized byte[] answer(long now, String chargeAlert) {
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        List<Popup> running = new ArrayList<Popup>();
        for (Popup popup : popups) {
            if (popup.end > now) {
                running.add(popup);
            }
        }
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord()
                .writeString(chargeAlert).writeInt(running.size());
        for (Popup popup : running) {
            w.beginRecord().writeString(pictureBase + popup.id + ".png").writeString(popup.href)
                    .writeString("{\"popup_id\":" + popup.id + "}")
                    .writeString(server.format(new Date(popup.begin))).writeString(server.format(new Date(popup.end)))
                    .endRecord();
        }
        return w.endRecord().toBytes();
    }

    /** /popup/{id}.png: the campaign's picture, one colour per campaign; null for none. */
    synchronized byte[] picture(String name) throws IOException {
        for (Popup popup : popups) {
            if (name.equals(popup.id + ".png")) {
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
                int rgb = 0x305080 + popup.id * 0x201008;
                for (int x = 0; x < 300; x++) {
                    for (int y = 0; y < 400; y++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, "png", out);
                return out.toByteArray();
            }
        }
        return null;
    }
}
