/*
 * Round-trips the request and reply types of the upgrade protocol. Bodies are built with
 * ProtocolTest.message, so each has the four-byte header of body length, type and status. Each
 * test checks what a well-formed body reads as. It also checks that short bodies or a nonzero
 * header status make isError true or isSuccess false.
 */
package calypso.Network.Protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class UpgradeMessagesTest
{
	@Test
	public void downloadRequestReadsBackWhatItWrites() throws Exception
	{
		byte[] bytes = new DownloadRequest(5, new Vector(Arrays.asList("7", "8")), 0).toBytes();
		// Offset 2 of the header holds the type, here 22.
		assertEquals(22, bytes[2]);
		DownloadRequest read = new DownloadRequest(bytes);
		assertFalse(read.isError());
		assertTrue(read.isSuccess());
		// A reply with status 0 whose third int is 3: getResult returns 3, and this is neither an
		// error nor a success.
		DownloadRequest refused = new DownloadRequest(ProtocolTest.message(22, 0, out -> {
			out.writeLong(5);
			out.writeInt(0);
			out.writeInt(3);
			out.writeInt(0);
		}));
		assertFalse(refused.isError());
		assertFalse(refused.isSuccess());
		assertEquals(3, refused.getResult());
		assertTrue(new DownloadRequest(5).toBytes().length >= 4);
	}

	@Test
	public void statusRepliesAreRead() throws Exception
	{
		// Type 20: id 5, part 2, progress 100.
		DataRequest progress = new DataRequest(ProtocolTest.message(20, 0, out -> {
			out.writeLong(5);
			out.writeInt(2);
			out.writeInt(100);
		}));
		assertEquals(2, progress.getPartId());
		assertEquals(100, progress.getProgress());
		// A request built from an id alone reads back with progress 0.
		assertEquals(0, new DataRequest(new DataRequest(5).toBytes()).getProgress());
		assertFalse(new PartRequest(new PartRequest(5).toBytes()).isSuccess());
		assertTrue(new PartRequest(ProtocolTest.message(21, 0, out -> {
			out.writeLong(5);
			out.writeBoolean(true);
		})).isSuccess());
		assertEquals("part", new RegisterRequest(new RegisterRequest(9, "part").toBytes()).getName());
		assertEquals("ok", new UpgradeQuery(ProtocolTest.message(26, 0, out -> {
			out.writeLong(5);
			out.writeLong(5);
			out.writeUTF("ok");
		})).getMessage());
	}

	@Test
	public void patchListGivesIdsAndStatuses() throws Exception
	{
		// Type 0: an int count, then each patch as a UTF id and a status byte; status 2 is named
		// "failed".
		PatchListResponse list = new PatchListResponse(ProtocolTest.message(0, 0, out -> {
			out.writeInt(2);
			out.writeUTF("7");
			out.writeByte(2);
			out.writeUTF("8");
			out.writeByte(0);
		}));
		assertFalse(list.isError());
		assertEquals("[[7, 2], [8, 0]]", list.getPatches().toString());
		assertEquals("failed", PatchListResponse.getStatusName((byte) 2));
		assertTrue(new PatchListResponse(ProtocolTest.message(0, 0, out -> out.writeInt(0))).isEmpty());
	}

	@Test
	public void badRepliesAreErrors() throws Exception
	{
		byte[] bytes = new UpgradeQuery(5, 5).toBytes();
		assertTrue(new UpgradeQuery(Arrays.copyOf(bytes, bytes.length - 1)).isError());
		// A type 20 body holding only the id is too short and reads as an error.
		assertTrue(new DataRequest(ProtocolTest.message(20, 0, out -> out.writeLong(5))).isError());
		// Status 1 with an empty body is an error, while status 1 with a full body below is just
		// not a success.
		assertTrue(new DownloadRequest(ProtocolTest.message(22, 1, out -> { })).isError());
		assertFalse(new PartRequest(ProtocolTest.message(21, 1, out -> {
			out.writeLong(5);
			out.writeBoolean(true);
		})).isSuccess());
	}
}
