package com.example.Theta.NFC.nfcmethod;

/**
 * Hex, binary and ASCII conversions for tag data, and the encoded form of a dump file's
 * parameter part (encode/decode).
 */
public class MyConvert {

    /** value as 4 upper-case hex digits (more when it needs them) */
    public static String DectoHex2(int value) {
        return MyNfc.DectoHex(value, 4);
    }

    public static String DectoHex(long value, int width) {
        StringBuilder sb = new StringBuilder(Long.toHexString(value).toUpperCase());
        while (sb.length() < width) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /** decimal text as width upper-case hex digits */
    public static String DectoHex(String decimal, int width) {
        return DectoHex(Long.parseLong(decimal.trim()), width);
    }

    /** two upper-case hex digits per byte; "" for no bytes */
    public static String bytesToHexString(byte[] bytes) {
        return bytes == null ? "" : MyNfc.bytesToHexString(bytes);
    }

    public static byte[] hexString2Bytes(String hex) {
        return MyNfc.hexStringToBytes(hex);
    }

    /** 8 binary digits per hex byte, the highest bit first ("FF" gives "11111111") */
    public static String hexString2binaryString(String hex) {
        StringBuilder sb = new StringBuilder();
        for (byte b : hexString2Bytes(hex)) {
            String bits = Integer.toBinaryString(b & 0xFF);
            sb.append("00000000".substring(bits.length())).append(bits);
        }
        return sb.toString();
    }

    /** 2 upper-case hex digits per 8 binary digits */
    public static String binaryString2hexString(String bin) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 8 <= bin.length(); i += 8) {
            sb.append(MyNfc.DectoHex(Integer.parseInt(bin.substring(i, i + 8), 2), 2));
        }
        return sb.toString();
    }

    public static String binstr2hexstr(String bin) {
        return binaryString2hexString(bin);
    }

    public static String bytes2BinaryStr(byte[] bytes) {
        return hexString2binaryString(bytesToHexString(bytes));
    }

    /** every hex pair as a character (pairs that are not hex are left out) */
    public static String hexstring2asc(String hex) {
        return hexstring2asc(hex, false);
    }

    /** the hex pairs as characters; with toZero only up to the first 00 */
    public static String hexstring2asc(String hex, boolean toZero) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 2 <= hex.length(); i += 2) {
            int c;
            try {
                c = Integer.parseInt(hex.substring(i, i + 2), 16);
            } catch (NumberFormatException e) {
                continue;
            }
            if (c == 0 && toZero) {
                break;
            }
            sb.append((char) c);
        }
        return sb.toString();
    }

    public static byte[] byteMerger(byte[] a, byte[] b) {
        byte[] ab = new byte[a.length + b.length];
        System.arraycopy(a, 0, ab, 0, a.length);
        System.arraycopy(b, 0, ab, a.length, b.length);
        return ab;
    }

    /**
     * The dump file's form of the 32 parameter and counter bytes (64 hex digits): a check byte
     * (CRC-8 of the bytes), then the bytes masked by a stream that the check byte starts; 66
     * upper-case hex digits, or null when the input is not 64 hex digits.
     */
    public static String encode(String hex64) {
        byte[] plain = hexBytes(hex64, 32);
        if (plain == null) {
            return null;
        }
        int check = crc8(plain);
        return MyNfc.byteToHexString((byte) check) + MyNfc.bytesToHexString(mask(plain, check));
    }

    /** The 64 hex digits that encode made the 66 from, or null when they fail the check. */
    public static String decode(String hex66) {
        byte[] coded = hexBytes(hex66, 33);
        if (coded == null) {
            return null;
        }
        int check = coded[0] & 0xFF;
        byte[] masked = new byte[32];
        System.arraycopy(coded, 1, masked, 0, 32);
        byte[] plain = mask(masked, check);
        return crc8(plain) == check ? MyNfc.bytesToHexString(plain) : null;
    }

    private static byte[] hexBytes(String hex, int count) {
        if (hex == null || hex.length() != 2 * count || !hex.matches("[0-9A-Fa-f]*")) {
            return null;
        }
        return hexString2Bytes(hex);
    }

    private static byte[] mask(byte[] data, int seed) {
        byte[] out = new byte[data.length];
        int x = seed;
        for (int i = 0; i < data.length; i++) {
            x = (x * 73 + 41) & 0xFF;
            out[i] = (byte) (data[i] ^ x);
        }
        return out;
    }

    private static int crc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return crc;
    }
}
