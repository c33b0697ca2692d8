/*
 * Shared helper that persists strings and images in named RMS record stores. Every record holds a
 * UTF key, an int length and that many data bytes. readRecord returns the payload of the first
 * enumerated record whose key matches, and writeRecord either replaces the whole store or appends
 * to it. Config, theme, service config and timestamps each sit alone in their own store under the
 * empty key, while images share one store keyed by name. Failures are swallowed: saves report
 * false or nothing, and loads return null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStorage {
    private static RecordStorage instance;

    public static RecordStorage getInstance() {
        if (instance == null) {
            instance = new RecordStorage();
        }

        return instance;
    }

    private RecordStorage() {
    }

    public final boolean saveTheme(String theme) {
        try {
            // Replaces the whole theme store; encoding or store errors yield false.
            return writeRecord("gim_theme", "", theme.getBytes("UTF-8"), true);
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean saveServiceConfig(String config) {
        try {
            return writeRecord("gim_service_config", "", config.getBytes("UTF-8"), true);
        } catch (Exception e) {
            return false;
        }
    }

    public final void saveImage(byte[] data, String name) {
        try {
            // Appends without removing earlier records of the same name; deleteImage removes every
            // one of them.
            writeRecord("gim_images", name, data, false);
        } catch (Exception e) {
        }

    }

    public final String loadConfig() {
        try {
            String config;
            // A missing or empty record makes readRecord return null, which the String constructor
            // rejects, so both cases come back as null.
            return config = new String(readRecord("gim_config", ""), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public final void deleteImage(String name) {
        try {
            deleteRecords("gim_images", name);
        } catch (Exception e) {
        }

    }

    public final boolean saveConfig(String config) {
        try {
            return writeRecord("gim_config", "", config.getBytes("UTF-8"), true);
        } catch (Exception e) {
            return false;
        }
    }

    public static byte[] readRecord(String storeName, String key) {
        RecordStore store = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        boolean found = false;

        try {
            RecordEnumeration records;
            // Opening with create set to true means that reading a missing store creates it empty
            // and returns null.
            int count = (records = (store = RecordStore.openRecordStore(storeName, true)).enumerateRecords(null, null, true)).numRecords();

            for (int index = 0; index < count; ++index) {
                byte[] record = store.getRecord(records.nextRecordId());
                ByteArrayInputStream recordStream = new ByteArrayInputStream(record);
                DataInputStream input;
                // The first record whose key matches wins; any later duplicates are ignored.
                if ((input = new DataInputStream(recordStream)).readUTF().equals(key)) {
                    int length = input.readInt();
                    byte[] data = new byte[length];
                    input.read(data);
                    output.write(data);
                    found = true;
                    input.close();
                    recordStream.close();
                    // an empty entry counts as missing
                    if (length == 0) {
                        return null;
                    }
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            // The store is closed on every path, including the early return for an empty entry.
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
            }

        }

        // found is set only after the payload is copied, so an error partway through a record
        // returns null.
        if (found) {
            return output.toByteArray();
        } else {
            return null;
        }
    }

    private static boolean deleteRecords(String storeName, String key) {
        RecordStore store = null;
        new ByteArrayOutputStream();
        boolean deleted = false;

        try {
            RecordEnumeration records;
            int count = (records = (store = RecordStore.openRecordStore(storeName, true)).enumerateRecords(null, null, true)).numRecords();

            for (int index = 0; index < count; ++index) {
                int recordId = records.nextRecordId();
                byte[] record = store.getRecord(recordId);
                ByteArrayInputStream recordStream = new ByteArrayInputStream(record);
                DataInputStream input;
                if ((input = new DataInputStream(recordStream)).readUTF().equals(key)) {
                    // Every matching record is deleted, not just the first; the method returns
                    // true if at least one was.
                    store.deleteRecord(recordId);
                    deleted = true;
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
            }

        }

        return deleted;
    }

    public static boolean writeRecord(String storeName, String key, byte[] data, boolean replace) {
        RecordStore store = null;

        try {
            // Replace drops the whole store first, so single-value stores keep one record. A
            // missing store is ignored; any other deletion error is printed, and the record is
            // then appended to the existing store.
            if (replace) {
                try {
                    RecordStore.deleteRecordStore(storeName);
                } catch (RecordStoreNotFoundException e) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            store = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(buffer);
            // This is the layout that readRecord and deleteRecords read back: UTF key, int length,
            // then the bytes. Null data fails here and returns false.
            output.writeUTF(key);
            output.writeInt(data.length);
            output.write(data, 0, data.length);
            output.flush();
            output.close();
            byte[] record = buffer.toByteArray();
            store.addRecord(record, 0, record.length);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }

        return true;
    }

    public final Image loadImage(String name) {
        Image image = null;
        byte[] data;
        // Returns null when the image is missing, empty or cannot be decoded.
        if ((data = readRecord("gim_images", name)) != null && data.length != 0) {
            try {
                image = Image.createImage(data, 0, data.length);
            } catch (Exception ex) {
                Exception e = ex;
                ex.printStackTrace();
            }
        }

        return image;
    }

    public final void saveTimestamp(String times) {
        try {
            // Uses the platform default encoding, unlike the other savers, which use UTF-8; errors
            // are ignored.
            writeRecord("gim_times", "", times.getBytes(), true);
        } catch (Exception e) {
        }

    }
}
