/*
 * Reads the whole manifest entry into memory and walks its little-endian chunks. readStrings
 * decodes the string pool, and start and end element chunks become tags and attributes whose names
 * and text come from that pool; all other chunks are skipped by their size. The result is plain
 * XML text with an android namespace declaration, which PluginManifestUtil can parse.
 */
package com.huawei.hae.mcloud.rt.pluginloader.utils;

import com.huawei.hae.mcloud.rt.mbus.access.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Turns the compiled (binary) AndroidManifest.xml of an APK back into XML text. */
public final class XmlManifestReader {
    private XmlManifestReader() {
    }

    public static String getManifestXMLFromAPK(ZipFile file, ZipEntry entry) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = file.getInputStream(entry);
        try {
            IOUtils.dumpStream(in, out);
        } finally {
            IOUtils.closeSilently(in);
        }
        ByteBuffer b = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        String[] strings = new String[0];
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        // The first chunk follows the file header, whose header size is stored at offset 2.
        int pos = b.getShort(2);
        // Stops once fewer than the 8 bytes of a chunk header remain; each pass advances by the
        // chunk's own size, read at offset 4.
        while (pos + 8 <= b.limit()) {
            int type = b.getShort(pos) & 0xffff;
            int size = b.getInt(pos + 4);
            if (type == 0x0001) {
                strings = readStrings(b, pos);
            } else if (type == 0x0102) {
                xml.append('<').append(strings[b.getInt(pos + 20)]);
                // The namespace declaration goes into the first element only, because after that
                // the builder already contains it.
                if (xml.indexOf("xmlns:android") < 0) {
                    xml.append(" xmlns:android=\"http://schemas.android.com/apk/res/android\"");
                }
                // Attributes begin at the offset stored at pos+24, counted from pos+16, and each
                // one takes 20 bytes.
                int attr = pos + 16 + (b.getShort(pos + 24) & 0xffff);
                for (int i = 0, n = b.getShort(pos + 28) & 0xffff; i < n; i++, attr += 20) {
                    int raw = b.getInt(attr + 8);
                    int kind = b.get(attr + 15) & 0xff;
                    int data = b.getInt(attr + 16);
                    // A raw string index wins; otherwise the type byte picks the form: boolean
                    // data 1 gives true, reference 0x7f020001 gives @0x7f020001, hex type 255
                    // gives 0xff, and other types give plain decimal.
                    String value = raw >= 0 ? strings[raw] : kind == 0x03 ? strings[data] : kind == 0x12 ? String.valueOf(data != 0)
                            : kind == 0x01 ? String.format("@0x%08x", data) : kind == 0x11 ? "0x" + Integer.toHexString(data) : String.valueOf(data);
                    // Every attribute with a namespace gets the android prefix. & is escaped
                    // before the quote and < so that their entities are not escaped a second time.
                    xml.append(' ').append(b.getInt(attr) >= 0 ? "android:" : "").append(strings[b.getInt(attr + 4)]).append("=\"")
                            .append(value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append('"');
                }
                xml.append('>');
            } else if (type == 0x0103) {
                xml.append("</").append(strings[b.getInt(pos + 20)]).append('>');
            }
            pos += size;
        }
        return xml.toString();
    }

    private static String[] readStrings(ByteBuffer b, int chunk) {
        String[] strings = new String[b.getInt(chunk + 8)];
        // Bit 0x100 of the pool flags marks UTF-8 strings; otherwise the strings are UTF-16LE.
        boolean utf8 = (b.getInt(chunk + 16) & 0x100) != 0;
        int base = chunk + b.getInt(chunk + 20);
        for (int i = 0; i < strings.length; i++) {
            int p = base + b.getInt(chunk + 28 + i * 4);
            if (utf8) {
                // A UTF-8 entry first stores its character count in one or two bytes, which is
                // skipped here, then its byte count; e.g. 0x81 0x10 means 0x110 = 272 bytes.
                p += (b.get(p) & 0x80) != 0 ? 2 : 1;
                int len = b.get(p) & 0xff;
                if ((len & 0x80) != 0) {
                    len = ((len & 0x7f) << 8) | (b.get(++p) & 0xff);
                }
                strings[i] = new String(b.array(), p + 1, len, StandardCharsets.UTF_8);
            } else {
                int len = b.getShort(p) & 0xffff;
                if ((len & 0x8000) != 0) {
                    len = ((len & 0x7fff) << 16) | (b.getShort(p += 2) & 0xffff);
                }
                // UTF-16 lengths count 16-bit units, so the text spans len*2 bytes after the
                // length field.
                strings[i] = new String(b.array(), p + 2, len * 2, StandardCharsets.UTF_16LE);
            }
        }
        return strings;
    }
}
