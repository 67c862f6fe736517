/*
 * Queries one NTP server over UDP and computes the local clock offset from the server's receive
 * and transmit timestamps. queryNtpServer builds a 48-byte request, sends it to port 123, reads
 * the reply into the same buffer and converts timestamps with the helpers below. clockOffset and
 * correctedTime keep the values from the last successful query.
 */
package com.meituan.banma.base.net.time;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

public class SntpClient {
    private long clockOffset;
    private long correctedTime;
    private String serverAddress;
    private long receiveElapsed;
    private long roundTripDelay;

    public boolean queryNtpServer(String host, int timeout) {
        try (DatagramSocket datagramSocket = new DatagramSocket()) {
            datagramSocket.setSoTimeout(timeout);
            InetAddress inetAddress = InetAddress.getByName(host);
            // Recorded before sending, so the address is kept even when the query later fails.
            this.serverAddress = inetAddress.getHostAddress();
            byte[] bytes = new byte[48];
            DatagramPacket datagramPacket = new DatagramPacket(bytes, bytes.length, inetAddress, 123);
            bytes[0] = 27;
            long time = System.currentTimeMillis();
            long requestElapsed = SystemClock.elapsedRealtime();
            writeTimestamp(bytes, 40, time);
            // Copies the sent transmit timestamp before the buffer is reused for the reply, so it
            // can be compared with the originate field the server echoes back.
            byte[] client = Arrays.copyOfRange(bytes, 40, 48);
            datagramSocket.send(datagramPacket);

            DatagramPacket receivePacket = new DatagramPacket(bytes, bytes.length);
            datagramSocket.receive(receivePacket);

            long responseElapsed = SystemClock.elapsedRealtime();
            long roundTrip = responseElapsed - requestElapsed;
            // Moves the local send time forward by the round trip to approximate the wall time at
            // receipt.
            time += roundTrip;
            long originate = readNtpTime(bytes, 24);
            long receive = readNtpTime(bytes, 32);
            long transmit = readNtpTime(bytes, 40);
            long delay = roundTrip - (transmit - receive);
            // E.g. send at 1000, server receive 6050, transmit 6060, round trip 100 so time is
            // 1100: offset = (5050 + 4960) / 2 = 5005 ms.
            long offset = ((receive - originate) + (transmit - time)) / 2;
            // A reply whose originate bytes differ from what was sent does not answer this request
            // and is rejected without updating any field.
            if (!Arrays.equals(client, Arrays.copyOfRange(bytes, 24, 32))) {
                return false;
            }
            correctedTime = time + offset;
            receiveElapsed = responseElapsed;
            roundTripDelay = delay;
            clockOffset = offset;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public long getClockOffset() {
        return this.clockOffset;
    }

    public String getServerAddress() {
        return this.serverAddress;
    }

    public long getCorrectedTime() {
        return this.correctedTime;
    }

    // 按大端读取 4 字节无符号整数
    private long readTimestamp(byte[] response, int offset) {
        int one = response[offset];
        int two = response[offset + 1];
        int three = response[offset + 2];
        int four = response[offset + 3];
        // Masks away sign extension from widening byte to int, e.g. byte -56 becomes 128 + 72 =
        // 200.
        if ((one & 128) == 128) {
            one = 128 + (one & 127);
        }
        if ((two & 128) == 128) {
            two = 128 + (two & 127);
        }
        if ((three & 128) == 128) {
            three = 128 + (three & 127);
        }
        if ((four & 128) == 128) {
            four = 128 + (four & 127);
        }
        return ((long) one << 24) + ((long) two << 16) + ((long) three << 8) + (four & 255);
    }

    // NTP 时间戳: 高32位是自1900年起的秒数，低32位是秒的小数部分，
    // 这里换算成自1970年起的毫秒数
    private long readNtpTime(byte[] buffer, int offset) {
        // The fraction is scaled by 1000 / 2^32, e.g. 2147483648 gives 500 ms.
        return (readTimestamp(buffer, offset) - 2208988800L) * 1000L + (readTimestamp(buffer, offset + 4)) * 1000L / 4294967296L;
    }

    // 写入 NTP 格式的发送时间，最后一个字节填随机数
    private void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000;
        long milliseconds = time - seconds * 1000;
        seconds += 2208988800L;
        // offset and offset1 leapfrog so the eight bytes land at offset through offset + 7, e.g.
        // 40 to 47; for time 1500 the fraction is 500 * 2^32 / 1000 = 2147483648.
        int offset1 = offset + 1;
        buffer[offset] = (byte) (seconds >> 24);
        offset = offset1 + 1;
        buffer[offset1] = (byte) (seconds >> 16);
        offset1 = offset + 1;
        buffer[offset] = (byte) (seconds >> 8);
        offset = offset1 + 1;
        buffer[offset1] = (byte) (seconds >> 0);
        long fraction = milliseconds * 4294967296L / 1000L;
        offset1 = offset + 1;
        buffer[offset] = (byte) (fraction >> 24);
        offset = offset1 + 1;
        buffer[offset1] = (byte) (fraction >> 16);
        offset1 = offset + 1;
        buffer[offset] = (byte) (fraction >> 8);
        buffer[offset1] = (byte) (Math.random() * 255.0D);
    }
}
