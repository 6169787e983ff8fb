/*
 * Keeps an MP4 sample entry's body as raw bytes instead of parsed fields. parse reads the 8-byte
 * sample-entry prefix, keeps the data reference index and copies the rest of the content into
 * data. getBox writes the header, that prefix and data unchanged, and getSize must match it. data
 * is null until parse or setData runs.
 */
package app.video;

import com.coremedia.iso.BoxParser;
import com.coremedia.iso.IsoTypeReader;
import com.coremedia.iso.IsoTypeWriter;
import com.coremedia.iso.boxes.sampleentry.AbstractSampleEntry;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.util.CastUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class ByteBlock extends AbstractSampleEntry {
    protected byte[] data;

    public ByteBlock(String fourcc) {
        super(fourcc);
    }

    @Override
    public void parse(DataSource input, ByteBuffer header, long contentSize, BoxParser boxParser) throws IOException {
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        input.read(byteBuffer);
        ((Buffer) byteBuffer).position(6);
        // Bytes 0 to 5 are the reserved zero bytes of a sample entry, so the index is the unsigned
        // 16-bit value at offset 6.
        this.dataReferenceIndex = IsoTypeReader.readUInt16(byteBuffer);
        // The prefix is already read when this check runs; for contentSize 108 the body is 100
        // bytes, and a body above the largest int array size is rejected.
        long dataSize = contentSize - 8;
        if (contentSize < 8 || dataSize > Integer.MAX_VALUE) {
            throw new IOException("Invalid box content size: " + contentSize);
        }
        data = new byte[CastUtils.l2i(dataSize)];
        input.read(ByteBuffer.wrap(data));
    }

    @Override
    public void getBox(WritableByteChannel writableByteChannel) throws IOException {
        writableByteChannel.write(getHeader());
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        ((Buffer) byteBuffer).position(6);
        IsoTypeWriter.writeUInt16(byteBuffer, this.dataReferenceIndex);
        ((Buffer) byteBuffer).rewind();
        writableByteChannel.write(byteBuffer);

        writableByteChannel.write(ByteBuffer.wrap(data));
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public long getSize() {
        long headerSize = 8;
        long contentSize = data.length + 8;
        // The header is 8 bytes unless largeBox is set or the box would reach 2^32 bytes, then 16;
        // with 100 data bytes the total is 100 + 8 + 8 = 116.
        return contentSize + ((!largeBox && (contentSize + headerSize) < 4294967296L) ? 8 : 16);
    }
}
