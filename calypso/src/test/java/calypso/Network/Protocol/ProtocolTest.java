/*
 * Builds server messages byte by byte and checks that the protocol classes read them back. message
 * frames a body as a two-byte body length, a type byte and a status byte, followed by the body.
 * reply, registration and the host answer fill that body with DataOutputStream writes, so text is
 * written with writeUTF. reply is public so dialog tests can feed handleReply. answerHostInfo
 * plays a one-shot host on loopback, whose socket exchange adds an outer frame of four-byte type
 * and four-byte length around the payload.
 */
package calypso.Network.Protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Assume;
import org.junit.Test;

import calypso.Network.NetworkManager;

public class ProtocolTest
{
	/** A message as the server sends it: the header, then the fields the writer writes. */
	interface Fields
	{
		void write(DataOutputStream out) throws IOException;
	}

	/**
	 * The body is written first so its size is known for the header. For example, reply(20) has a
	 * body of 8 + 2 = 10 bytes, so its bytes start 0, 10, 24, 20.
	 */
	static byte[] message(int type, int status, Fields fields) throws IOException
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		fields.write(new DataOutputStream(body));
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(all);
		// writeShort keeps only the low 16 bits of the size.
		out.writeShort(body.size());
		out.writeByte(type);
		out.writeByte(status);
		out.write(body.toByteArray());
		return all.toByteArray();
	}

	/** A server's answer to a probe, with its id 77 and the rows. */
	public static byte[] reply(int status, String[]... rows) throws IOException
	{
		// Type 24: the long id 77, a short row count, then each row as a byte count followed by
		// its values.
		return message(24, status, out -> {
			out.writeLong(77);
			out.writeShort(rows.length);
			for (String[] row : rows)
			{
				out.writeByte(row.length);
				for (String value : row)
				{
					out.writeUTF(value);
				}
			}
		});
	}

	static byte[] registration(int status) throws IOException
	{
		// Type 0. The header takes four bytes, so the 3 written first sits at offset 4, which is
		// what the test reads with getByte(4) & 255.
		return message(0, status, out -> {
			out.writeByte(3);
			out.writeLong(123456789L);
			out.writeInt(1);
			out.writeInt(2);
			out.writeInt(4);
			out.writeLong(99L);
			out.writeUTF("title");
			out.writeInt(640);
			out.writeInt(5);
			out.writeShort(3);
			// The last field is a short length followed by raw bytes, not writeUTF, so getPages
			// gets exactly these three bytes.
			out.write("key".getBytes("UTF-8"));
		});
	}

	@Test
	public void requestAndItsAnswerReadBack()
	{
		byte[] bytes = new ProtocolRequest(42L, new Vector(List.of("1", "2"))).toBytes();
		// Under the same header layout, offset 2 is the type byte, here 19.
		assertEquals(19, bytes[2]);
		ProtocolRequest answer = new ProtocolRequest(bytes);
		assertFalse(answer.hasError());
		assertTrue(answer.isSuccess());

		// One byte short of the whole message is an error, and so is an input too short for the
		// four-byte header.
		assertTrue(new ProtocolRequest(Arrays.copyOf(bytes, bytes.length - 1)).hasError());
		assertTrue(new ProtocolRequest(new byte[2]).hasError());
		// Offset 3 is the status byte; any nonzero value, here 5, makes the request not a success.
		bytes[3] = 5;
		assertFalse(new ProtocolRequest(bytes).isSuccess());
	}

	@Test
	public void registrationIsParsedRejectedOrRefused() throws IOException
	{
		RegistrationInfo info = (RegistrationInfo) MessageParser.parse(null, registration(0));
		assertFalse(info.isRejected());
		assertEquals(123456789L, info.getServerId());
		assertEquals(3, info.getByte(4) & 255);
		assertEquals(1, info.getFlags());
		assertEquals(2, info.getOptions());
		assertEquals(4, info.getType());
		assertEquals(99L, info.getTimestamp());
		assertEquals("title", info.getTitle());
		assertEquals(640, info.getWidth());
		assertEquals(5, info.getState());
		assertArrayEquals("key".getBytes("UTF-8"), info.getPages());

		assertTrue(((RegistrationInfo) MessageParser.parse(null, registration(1))).isRejected());
		byte[] whole = registration(0);
		// A registration cut by one byte parses to null, and so does a ProtocolMessage, which is
		// not a registration.
		assertNull(MessageParser.parse(null, Arrays.copyOf(whole, whole.length - 1)));
		assertNull(MessageParser.parse(null, new ProtocolMessage(5L).toBytes()));
	}

	@Test
	public void probeAndItsReply() throws IOException
	{
		byte[] probe = new MessageEncoder().encode();
		// An encoder with nothing set gives only a header: body length 0, type 24 and status 0.
		assertArrayEquals(new byte[] { 0, 0, 24, 0 }, probe);
		assertEquals(0, new MessageEncoder(probe).getId());

		byte[] bytes = reply(0, new String[] { "a", "1" }, new String[] { "b" });
		assertEquals(77, new MessageEncoder(bytes).getId());
		ReplyMessage message = new ReplyMessage(bytes);
		// Status 0 means hasStatus is false; both rows come back in order, with their own lengths.
		assertFalse(message.hasStatus());
		assertEquals(new Vector(List.of(new Vector(List.of("a", "1")), new Vector(List.of("b")))), message.getRows());

		ReplyMessage refused = new ReplyMessage(reply(20));
		assertTrue(refused.hasStatus());
		// statusCode turns what getStatus returns back into the 20 written in the header.
		assertEquals(20, ReplyMessage.statusCode(refused.getStatus()));
		assertEquals(0, refused.getRows().size());
	}

	/**
	 * Listens on the loopback port 9734 (the test is skipped when it is taken) and answers one request
	 * as a host does, with its description; notes the request's type and text. The caller closes it.
	 */
	public static ServerSocket answerHostInfo(Vector asked) throws IOException
	{
		ServerSocket server;
		try {
			// Backlog 1 on the loopback address only, since the fake host serves a single
			// connection.
			server = new ServerSocket(NetworkManager.PORT, 1, InetAddress.getLoopbackAddress());
		} catch (IOException portTaken) {
			// assumeNoException always throws, which marks the test skipped; the rethrow is there
			// so the compiler sees server as assigned.
			Assume.assumeNoException(portTaken);
			throw portTaken;
		}
		new Thread(() -> {
			try (Socket s = server.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				// Reads the outer frame's type and length, then the payload. The first four bytes
				// of the payload are skipped, and the text after them is read as the asked name.
				asked.add(in.readInt());
				byte[] request = new byte[in.readInt()];
				in.readFully(request);
				asked.add(new DataInputStream(new ByteArrayInputStream(request, 4, request.length - 4)).readUTF());
				// Type 25 with status 0; getByte(4) later reads the 2 written first, and the
				// remaining fields follow the order HostInfo reads.
				byte[] reply = message(25, 0, out -> {
					out.writeByte(2);
					out.writeLong(31L);
					for (String text : new String[] { "desc", "name", "host", "type" })
						out.writeUTF(text);
					out.writeInt(8443);
					out.writeUTF("owner");
					out.writeUTF("room");
					out.writeInt(1);
					out.writeUTF("1.2");
				});
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				// The answer goes back in the outer frame too: type 25, the length, then the
				// framed message.
				out.writeInt(25);
				out.writeInt(reply.length);
				out.write(reply);
			} catch (IOException e) {
			}
		}).start();
		return server;
	}

	/** A host's answer on the test's own loopback socket on port 9734, in the one framing of SocketClient. */
	@Test(timeout = 10000)
	public void hostInfoIsAskedAndReadInTheOneFraming() throws Exception
	{
		Vector asked = new Vector();
		ServerSocket server = answerHostInfo(asked);
		try {
			HostInfo info = HostInfo.ask(InetAddress.getLoopbackAddress().getHostAddress(), "h1");
			assertEquals("[25, h1]", asked.toString());
			assertEquals(2, info.getByte(4));
			assertEquals(31L, info.getSerial());
			assertEquals("name", info.getName());
			assertEquals("host", info.getHost());
			assertEquals(8443, info.getPort());
			assertEquals("room", info.getLocation());
			assertEquals(new Vector(List.of("1.2")), info.getVersions());
		} finally {
			// Closing in finally frees the fixed port for the next test that binds it.
			server.close();
		}
	}
}
