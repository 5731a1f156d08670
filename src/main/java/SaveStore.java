/*
 * Persists progress as a single record in a MIDP record store, holding two big-endian ints: level,
 * then step. Every public operation opens the store, creating it if it is absent, and closes it
 * again. readRecord and resetOutput set up the shared stream fields that the getters and
 * buildRecord then read or write.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

public class SaveStore {
	private RecordStore recordStore;
	private String storeName = "SuperBox";
	private ByteArrayOutputStream outputStream;
	private DataOutputStream dataOutput;
	private ByteArrayInputStream inputStream;
	private DataInputStream dataInput;

	public SaveStore() {
	}

	/**
	 * The store is opened first, which creates it if it is absent, and closed before
	 * deleteRecordStore, which refuses to delete a store that is still open.
	 */
	public void deleteStore() {
		recordStore = openStore();
		try {
			recordStore.closeRecordStore();
			RecordStore.deleteRecordStore(storeName);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("RecordStore delete error!!");
		}
	}

	/**
	 * Returns -1 when no record was ever added (the next ID is still 1), the saved level
	 * otherwise, and 0 if reading fails before the assignment.
	 */
	public int getLevel() {
		int level = 0;
		recordStore = openStore();
		try {
			if (recordStore.getNextRecordID() == 1) {
				level = -1;
			} else {
				readRecord(recordStore.getRecord(1));
				level = dataInput.readInt();
				inputStream.close();
				dataInput.close();
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("getLevel error!!");
		}
		return level;

	}

	public int getStep() {
		int step = 0;
		recordStore = openStore();
		try {
			// Reads past the first int, the level, to reach the step.
			readRecord(recordStore.getRecord(1));
			dataInput.readInt();
			step = dataInput.readInt();// 读取步数
			inputStream.close();
			dataInput.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("getStep error!!");
		} finally {
			try {
				recordStore.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return step;
	}

	// 打开记录，不存在则创建
	public RecordStore openStore() {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
		} catch (Exception e) {
			System.out.println("RecordStore open error!!");
		}
		return recordStore;
	}

	// 带入参数读取数据
	private void readRecord(byte[] b) {
		inputStream = new ByteArrayInputStream(b);
		dataInput = new DataInputStream(inputStream);
	}

	// 关卡，步数写入存档
	public void saveData(int level, int step) {
		byte[] record = null;
		recordStore = openStore();
		record = buildRecord(level, step);
		try {
			if (recordStore.getNextRecordID() == 1) {
				recordStore.addRecord(record, 0, record.length);
			} else {
				recordStore.setRecord(1, record, 0, record.length);
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("writeDate error!!");
		}
	}

	// 建立存档合帧
	private byte[] buildRecord(int level, int step) {
		resetOutput();
		byte[] record = null;
		try {
			dataOutput.writeInt(level);
			dataOutput.writeInt(step);
			record = outputStream.toByteArray();
			outputStream.close();
			dataOutput.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("write error!!");
		}
		return record;
	}

	// 重置输出流
	private void resetOutput() {
		outputStream = new ByteArrayOutputStream();
		// 创建数据输出流（写）的对象
		dataOutput = new DataOutputStream(outputStream);
	}
}
