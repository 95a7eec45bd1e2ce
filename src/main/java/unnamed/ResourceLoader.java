/*
 * Loads the game's resources on a background thread and keeps them in a per-type cache. run()
 * first calls checkSecurity(), which creates or reads the "sec" record store. It then calls
 * loadAllResources() for statuses 0 and 5 and reports the result to midlet.onLoadResult(). A
 * resource is addressed by a type and an index; typeOffsets[type] + index selects its entry in
 * stateFlags, whose bits choose between an RMS store named "res<type>" and a bundled file
 * "/<index><extension>". loadResource() fills resourceCache and sets bit 3. getImage() and
 * getBytes() load on demand anything not loaded during initialization.
 */
package unnamed;

import com.ixvovio.games.YMBMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public class ResourceLoader implements Runnable {

  /**
   * The file extension for each resource type
   */
  public static final String[] resourceExtensions = {null, ".png", ".mid", ".str", null, ".dat",
    ".plt"};

  /**
   * The number of resources of each type
   */
  public static final int[] recordCounts = {0, 36, 0, 0};
  /**
   * Set by the constructor so that the static readResource() can call getResourceAsStream.
   */
  private static Class resourceClass;

  /**
   * Flags for each game resource.
   *
   * A set bit 0 means the resource is stored in an RMS record.
   *
   * A set bit 1 means the resource is a bundled file named by its
   * index and resourceExtensions[].
   *
   * A set bit 2 means the resource is loaded during initialization.
   *
   * A set bit 3 means the resource is currently loaded.
   *
   * A set bit 4 means the resource's RMS record holds data.
   */
  public static final byte[] resourceFlags = { 6, 
                                              6, 6, 2, 6, 2, 6, 
                                              2, 2, 2, 6, 2, 
                                              2, 6, 2, 6, 2, 
                                              6, 2, 0, 0, 6, 
                                              0, 0, 0, 0, 6, 
                                              6, 6, 6, 6, 6, 
                                              2, 2, 2, 2 };
  /**
   * Per-run copy of resourceFlags; bits 3 and 4 are set and cleared here so the static table stays
   * unchanged.
   */
  public byte[] stateFlags = null;
  /**
   * Start of each type's entries in stateFlags; typeOffsets[0] instead holds the total resource
   * count, which showStatus() uses as the gauge maximum.
   */
  public int[] typeOffsets;

  /**
   * The RMS record stores corresponding to each resource type.
   */
  public RecordStore[] openStores;
  /**
   * Indexed [type][index]; holds an Image for type 1 and a byte[] for other types, and an entry
   * stays null until it loads.
   */
  public Object[][] resourceCache;
  public YMBMidlet midlet;
  private byte[] scratchBuffer = null;
  public String statusMessage = null;
  /**
   * Text of record 3 of the "sec" store, read only when that store already exists.
   */
  public String savedName = null;
  public String savedData = null;
  public String lastText = null;
  /**
   * The number of resources loaded so far during initialization
   */
  public int loadedCount = 0;
  /**
   * The loading stage
   */
  public int loadStage = 0;
  public Gauge progressGauge;
  /**
   * A one-byte record written over an RMS record that couldn't be
   * loaded
   */
  public static final byte[] placeholderRecord = new byte[]{0};

  /**
   * Returns 0 on success, 4 if the store is full, 3 on other RMS errors, 2 on I/O errors and 6 on
   * anything else; each failure deletes the "sec" store.
   */
  public int checkSecurity() {
    RecordStore store = null;
    byte firstRunFlag = 0;
    try {
      boolean isNew = false;
      try {
        store = RecordStore.openRecordStore("sec", false);
      } catch (RecordStoreException re1) {
        isNew = true;
      }
      byte[] cacheLimit;
      // A new store gets four records in order: an 8-byte timestamp (id 1), a one-byte flag (id 2)
      // and two empty records (ids 3 and 4).
      if (isNew) {
        long now = System.currentTimeMillis();
        store = RecordStore.openRecordStore("sec", true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(8);
        DataOutputStream das = new DataOutputStream(baos);
        das.writeLong(now);
        das.close();
        cacheLimit = baos.toByteArray();
        store.addRecord(cacheLimit, 0, cacheLimit.length);
        // Reuses the timestamp array, but only its first byte is written, so record 2 starts as a
        // single zero.
        cacheLimit[0] = 0;
        store.addRecord(cacheLimit, 0, 1);
        byte[] empty = "".getBytes();
        store.addRecord(empty, 0, empty.length);
        store.addRecord(empty, 0, empty.length);
      } else {
        byte[] buf = store.getRecord(1);
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        DataInputStream dis = new DataInputStream(bais);
        dis.readLong();
        // Record 2 holds the first-run flag; if it is 0, the block below sets it to 1.
        firstRunFlag = store.getRecord(2)[0];
        buf = store.getRecord(3);
        if (buf != null) {
          savedName = new String(buf);
        }
        cacheLimit = store.getRecord(4);
        if (cacheLimit != null) {
          savedData = new String(cacheLimit);
        }
      }
      if (firstRunFlag == 0) {
        // On an existing store this array is record 4, which may be null when the record is empty,
        // so a one-byte array is created.
        if (cacheLimit == null) {
          cacheLimit = new byte[1];
        }
        cacheLimit[0] = 1;
        store.setRecord(2, cacheLimit, 0, 1);
      }
      return 0;
    } catch (RecordStoreFullException rse) {
      closeAndDeleteStore(store);
      return 4;
    } catch (RecordStoreException re) {
      closeAndDeleteStore(store);
      return 3;
    } catch (IOException ie) {
      closeAndDeleteStore(store);
      return 2;
    } catch (Exception e) {
      closeAndDeleteStore(store);
      return 6;
    } finally {
      // Runs after closeAndDeleteStore() too; closeStore() swallows the error from closing twice.
      closeStore(store);
    }
  }

  public void closeAndDeleteStore(RecordStore store) {
    if (store != null) {
      try {
        store.closeRecordStore();
        RecordStore.deleteRecordStore("sec");
      } catch (Exception e) {
      }
    }
  }

  /**
   * Copies resourceFlags element by element so this instance's loading state starts from the
   * static defaults.
   */
  public ResourceLoader(YMBMidlet main) {
    this.midlet = main;
    resourceClass = getClass();
    stateFlags = new byte[resourceFlags.length];
    for (int i = 0; i < resourceFlags.length; i++) {
      stateFlags[i] = resourceFlags[i];
    }
  }

  /**
   * Releases any resources created during loading.
   */
  public void release() {
    resourceCache = null;
    scratchBuffer = null;
    stateFlags = null;
  }

  /**
   * Starts loading on a new thread.
   */
  public void startLoading() {
    Thread t = new Thread(this);
    t.start();
  }

  public void run() {
    String errorMessage = null;
    int exitStatus;
    try {
      exitStatus = checkSecurity();
      // Statuses 0 and 5 load resources; status 1 and 4 set a message; any other status leaves the
      // message null. An exception during loading is reported as status 2.
      switch (exitStatus) {
        case 0:
        case 5:
          loadAllResources();
          errorMessage = "";
          break;
        case 1:
          errorMessage = "";
          break;
        case 4:
          errorMessage = "There is not enough free memory to run the game."
                  + "Please remove some applications and try again.";
          break;
        default:
          break;
      }
    } catch (Exception e) {
      errorMessage =
              "There is not enough free memory to run the game."
              + "Please remove some applications and try again.";
      exitStatus = 2;
    }
    midlet.onLoadResult(exitStatus, errorMessage);
  }

  /**
   * With recordCounts {0, 36, 0, 0}, typeOffsets becomes {36, 0, 36, 36}, the gauge runs from 0 to
   * 36, and only resourceCache[1] gets an array.
   */
  private void loadAllResources() throws IOException, RecordStoreException {
    int resourceTypeCount = recordCounts.length;
    int totalResources = 0;
    ByteArrayOutputStream baos = new ByteArrayOutputStream(64);
    resourceCache = new Object[resourceTypeCount][];
    openStores = new RecordStore[resourceTypeCount];
    typeOffsets = new int[resourceTypeCount];
    for (int i = 1; i < resourceTypeCount; i++) {
      int count = recordCounts[i];
      if (count > 0) {
        resourceCache[i] = new Object[recordCounts[i]];
      }
      typeOffsets[i] = totalResources;
      openStores[i] = null;
      totalResources += count;
    }
    typeOffsets[0] = totalResources;
    progressGauge = new Gauge(null, false, totalResources, 0);
    midlet.showLoading("Initializing game", null, progressGauge);
    try {
      int loadIndex = 0;
      loadStage = 0;
      for (int i = 1; i < resourceTypeCount; i++) {
        int count = recordCounts[i];
        if (count < 1) {
          continue;
        }
        // Opens or reuses openStores[i] and sets bit 4 for records longer than one byte before the
        // flags are examined.
        flagLargeRecords(i);
        // loadStage is not changed inside this loop, so it ends only through the break below.
        while (loadStage < 3) {
          int suspectedCount = 0;
          int suspectCountNew = 0;
          for (int j = 0; j < count; j++) {
            byte flag = stateFlags[loadIndex + j];
            // None of the shown resourceFlags values (6, 2, 0) has bit 0 set, so with these
            // defaults only the bundled-file branch runs.
            if ((flag & 1) != 0) { // Bit-0 flag => stored in RMS
              if ((flag & 16) == 0) { // Bit-4 flag => RMS record holds data
                // Queues four bytes for each RMS resource whose record holds no data: 0, the type,
                // and the index twice.
                baos.write(0);
                baos.write(i);
                baos.write(j);
                baos.write(j);
                suspectedCount++;
              } else if ((flag & 4) != 0) {
                // "Early" resource
                if ((flag & 8) == 0) {
                  loadResource(i, j);
                  loadedCount++;
                  progressGauge.setValue(loadedCount);
                  Thread.yield();
                }
              }
            } else if ((flag & 2) != 0) { // Bit-1 flag => bundled file
              // Value 6 sets bits 1 and 2 and loads now; value 2 is bundled but waits for
              // getImage() or getBytes(); bit 3 skips resources that are already loaded.
              if ((flag & 4) != 0) {
                if ((flag & 8) == 0) { // early
                  loadResource(i, j);
                  loadedCount++;
                  progressGauge.setValue(loadedCount);
                  Thread.yield();
                }
              }
            }
          }
          if (baos.size() > 0) {
            suspectCountNew = saveRecord(i, baos.toByteArray());
          }
          baos.reset();
          System.gc();
          // The pass repeats until saveRecord() reports at least as many entries as were queued.
          if (suspectCountNew >= suspectedCount) {
            break;
          }
        }
        loadIndex += count;
      }
      progressGauge = null;
    } finally {
      // Closes the stores opened by flagLargeRecords(), even when loading throws.
      if (openStores != null) {
        int n = openStores.length;
        for (int i = 1; i < n; i++) {
          closeStore(openStores[i]);
        }
      }
      openStores = null;
    }
  }

  public int saveRecord(int type, byte[] index) throws IOException, RecordStoreException {
    return 0;
  }

  /**
   * Loads an image resource.
   *
   * A non-zero upper half of the id selects a palette (.plt) resource
   * that is copied over the PNG's palette data before decoding.
   */
  public Image getImage(int id) {
    Image img = null;
    try {
      // Upper 16 bits select a palette, lower 16 bits the image; for example 0x00020005 gives type
      // 2 and index 5.
      int type = id >> 16;
      int index = id & 65535;
      if (type == 0) {
        if (resourceCache[1][index] == null) {
          loadResource(1, index);
        }
        img = (Image) resourceCache[1][index];
      } else {
        byte[] buf = new byte[8192];
        int count;
        if ((stateFlags[typeOffsets[1] + index] & 1) != 0) {
          buf = RecordStoreReader.readRecord(storeName(1), index + 1);
          count = buf.length;
        } else {
          count = readResource("/"
                  + index + resourceExtensions[1],
                  buf);
        }
        byte[] palette = getBytes(6, type);
        System.arraycopy(palette, 0, buf, 41, palette.length);
        img = Image.createImage(buf, 0, count);
      }
    } catch (IOException ie) {
    }
    return img;
  }

  /**
   * Loads on first use; returns null if loading failed, because loadResource() swallows its
   * exceptions.
   */
  public byte[] getBytes(int type, int index) {
    if (resourceCache[type][index] == null) {
      loadResource(type, index);
    }
    return (byte[]) resourceCache[type][index];
  }

  /**
   * Loads a single resource item (one of recordCounts[type] possible
   * resources of this type).
   */
  public void loadResource(int type, int index) {
    try {
      int flagsIndex = typeOffsets[type] + index;
      byte flag = stateFlags[flagsIndex];
      // Bit 3 set means already cached, so a repeated call does nothing.
      if ((flag & 8) != 0) {
        return;
      }
      if ((flag & 1) != 0) {
        loadFromStore(type, index);
      } else {
        // A resource with neither bit 0 nor bit 1 set (flag value 0) fails here, and the catch
        // below leaves it unloaded.
        if ((flag & 2) == 0) {
          throw new IOException(
                  "err res:" + type + "," + index);
        }
        // For example, type 1 index 12 gives "/12.png".
        StringBuffer urlName = new StringBuffer(8);
        urlName.append('/');
        urlName.append(index);
        urlName.append(resourceExtensions[type]);
        switch (type) {
          case 1:
            resourceCache[1][index] =
                    Image.createImage(urlName.toString());
            break;
          default:
            byte[] byteArray = scratchBuffer;
            if (byteArray == null) {
              byteArray = new byte[8192];
            }
            int nbytes = readResource(urlName.toString(),
                    byteArray);
            // Trims the data to the bytes actually read, so the buffer can be reused for the next
            // resource.
            byte[] copy = new byte[nbytes];
            System.arraycopy(byteArray, 0, copy, 0, nbytes);
            resourceCache[type][index] = copy;
            break;
        }
      }
      // Set only after a successful load; any exception skips it, so the next call tries again.
      stateFlags[flagsIndex] |= 8;
      if (type == 1 && index == 0) {
        // Once the first image is loaded, show it with the progress bar
        showStatus("Initializing game");
      }
    } catch (Exception e) {
    }
  }

  /**
   * Reads a bundled resource into the destination buffer and returns
   * the number of bytes read.
   */
  public static int readResource(String urlName, byte[] destination)
          throws IOException {
    // Reads at most destination.length bytes; once the buffer is full, a zero-length read returns
    // 0 and ends the loop.
    InputStream is = resourceClass.getResourceAsStream(urlName);
    DataInputStream dis = new DataInputStream(is);
    int totalRead = 0;
    int count = destination.length;
    while (true) {
      int len = dis.read(destination, totalRead, count - totalRead);
      if (len < 1) {
        break;
      }
      totalRead += len;
    }
    is.close();
    return totalRead;
  }

  private void showStatus(String status) {
    // Replaces the gauge from loadAllResources() with one that keeps the current count and shows
    // image 0 above it.
    progressGauge = new Gauge(null, false, typeOffsets[0], loadedCount);
    midlet.showLoading(status, (Image) resourceCache[1][0], progressGauge);
  }

  public void releaseResource(int type, int index) {
    int flagsIndex = typeOffsets[type] + index;
    resourceCache[type][index] = null;
    // -9 is ~8, so this clears only bit 3 and a later load reads the resource again.
    stateFlags[flagsIndex] &= -9;
  }

  /**
   * Marks in stateFlags[] the resources whose RMS record holds data
   * (is longer than one byte).
   *
   * @param type
   */
  public void flagLargeRecords(int type) throws RecordStoreException {
    RecordStore re = null;
    String storeName = storeName(type);
    if (openStores[type] == null) {
      openStores[type] =
              RecordStore.openRecordStore(storeName, true);
    }
    re = openStores[type];
    int numRecords = re.getNumRecords();
    int stateIndex = typeOffsets[type];
    for (int i = 0; i < numRecords; i++) {
      // Record ids start at 1, so record i + 1 matches flag entry stateIndex + i; a one-byte
      // placeholder does not count as data.
      int recordLength = re.getRecordSize(i + 1);
      if (recordLength > 1) {
        stateFlags[stateIndex + i] |= 16;
      }
    }
  }

  /**
   * Loads a resource by reading its record from an RMS record store.
   */
  public void loadFromStore(int type, int index)
          throws RecordStoreException, IOException, Exception {
    RecordStore re = null;
    try {
      String storeName = storeName(type);
      // Opens its own connection rather than using openStores, and closes it in the finally block.
      re = RecordStore.openRecordStore(storeName, false);
      byte[] data = re.getRecord(index + 1);
      switch (type) {
        case 1:
          resourceCache[type][index] =
                  Image.createImage(data, 0, data.length);
          break;
        default:
          resourceCache[type][index] = data;
      }
    } catch (Exception e) {
      if (re != null) {
        // Overwrites the unreadable record with the one-byte placeholder, so a later
        // flagLargeRecords() no longer sets bit 4 for it; the exception is then rethrown.
        re.setRecord(index + 1, placeholderRecord, 0, 1);
      }
      throw e;
    } finally {
      if (re != null) {
        closeStore(re);
      }
    }
  }

  public String storeName(int j) {
    // For example, type 1 gives "res1".
    return new StringBuffer().append("res").append(j).toString();
  }

  public void closeStore(RecordStore recordStore) {
    if (recordStore != null) {
      try {
        recordStore.closeRecordStore();
      } catch (Exception e) {
      }
    }
  }
}
