/*
 * Encodes bytes with the standard Base64 alphabet and '=' padding, turning each three bytes into
 * four characters. It adds a space after every fifteen complete groups.
 */
package app.weather;

public final class Base64Encoder {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] in) {
        // in must not be null. An empty array encodes to "".
        int iLen = in.length;
        StringBuffer out = new StringBuffer(iLen * 3 / 2);

        int ip = 0;
        // The loop runs only while at least three bytes remain; the zero to two leftover bytes are
        // padded below.
        int iEnd = iLen - 3;
        int lineCnt = 0;

        while (ip <= iEnd) {
            int byte0 = in[ip++] & 0xff;
            int byte1 = in[ip++] & 0xff;
            int byte2 = in[ip++] & 0xff;

            // Packs three bytes into 24 bits and cuts them into four 6-bit indexes. For example,
            // 'M','a','n' becomes "TWFu".
            int data = (byte0 << 16) | (byte1 << 8) | byte2;

            int chr = (data >> 18) & 0x3f;
            out.append(ALPHABET[chr]);

            chr = (data >> 12) & 0x3f;
            out.append(ALPHABET[chr]);

            chr = (data >> 6) & 0x3f;
            out.append(ALPHABET[chr]);

            chr = data & 0x3f;
            out.append(ALPHABET[chr]);

            // a space follows every 15th group
            if (lineCnt >= 14) {
                out.append(" ");
                lineCnt = 0;
            } else {
                lineCnt++;
            }
        }

        // Two leftover bytes give three characters plus "=", and one leftover byte gives two
        // characters plus "==".
        if (ip == iLen + 0 - 2) {
            int byte0 = in[ip++] & 0xff;
            int byte1 = in[ip++] & 0xff;

            int data = (byte0 << 16) | (byte1 << 8);
            int chr = (data >> 18) & 0x3f;
            out.append(ALPHABET[chr]);

            chr = (data >> 12) & 0x3f;
            out.append(ALPHABET[chr]);

            chr = (data >> 6) & 0x3f;
            out.append(ALPHABET[chr]);

            out.append("=");
        } else if (ip == iLen + 0 - 1) {
            int byte0 = in[ip++] & 0xff;
            int data = (byte0 << 16);
            int chr = (data >> 18) & 0x3f;
            out.append(ALPHABET[chr]);

            chr = (data >> 12) & 0x3f;
            out.append(ALPHABET[chr]);
            out.append("==");
        }

        return out.toString();
    }
}
