package com.lanvoria.snappycab.passenger.Utility;

import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the app's missing AESUtility: a settings table, NOT a decoder. decrypt looks the
 * given value up in the properties table /aesutility.properties on the class path (loaded once)
 * and returns what the table gives for it, or the value unchanged when the table or the key is
 * absent. Nothing is decrypted here.
 */
public class AESUtility {

    private static final Properties table = load();

    private static Properties load() {
        try (InputStream in = AESUtility.class.getResourceAsStream("/aesutility.properties")) {
            if (in == null) {
                return null;
            }
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String value) {
        if (table == null || value == null) {
            return value;
        }
        return table.getProperty(value, value);
    }
}
