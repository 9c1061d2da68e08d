/*
 * Saves and restores three game settings as a single record in a device record store. saveState
 * writes two booleans and a byte, and loadState reads them back in the same order from record 1.
 * Any failure is printed, and loadState then returns a GameSettings with whatever fields it read
 * before the error.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class StateLoader {
   public static GameSettings loadState() {
      RecordStore store = null;
      GameSettings settings = new GameSettings();

      try {
         // Opening with false does not create the store, so the first launch throws here and
         // returns the defaults of a new GameSettings.
         store = RecordStore.openRecordStore("TrangThai", false);
         ByteArrayInputStream input = new ByteArrayInputStream(store.getRecord(1));
         DataInputStream data = new DataInputStream(input);
         // The read order, boolean, boolean, byte, must match the write order in saveState.
         settings.soundEnabled = data.readBoolean();
         settings.vibrationEnabled = data.readBoolean();
         settings.speedLevel = data.readByte();
         input.close();
      } catch (IOException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      } finally {
         // The store is null when opening failed, so there is nothing to close.
         if (store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreNotOpenException e) {
               e.printStackTrace();
            } catch (RecordStoreException e) {
               e.printStackTrace();
            }
         }

      }

      return settings;
   }

   /**
    * Writes the settings to record 1 in the order loadState reads them; failures are printed and
    * the settings stay unsaved.
    */
   public static void saveState(GameSettings settings) {
      RecordStore store = null;
      try {
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         DataOutputStream data = new DataOutputStream(output);
         data.writeBoolean(settings.soundEnabled);
         data.writeBoolean(settings.vibrationEnabled);
         data.writeByte(settings.speedLevel);
         byte[] record = output.toByteArray();
         store = RecordStore.openRecordStore("TrangThai", true);
         // The first save adds the record, and in an empty store the first record id is 1, the id
         // loadState reads.
         if (store.getNumRecords() == 0) {
            store.addRecord(record, 0, record.length);
         } else {
            // Later saves overwrite record 1 in place, so the store keeps a single record.
            store.setRecord(1, record, 0, record.length);
         }
      } catch (IOException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      } finally {
         if (store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               e.printStackTrace();
            }
         }
      }
   }
}
