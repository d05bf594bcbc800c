import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Wraps PNG data containing a <code>PLTE</code> chunk and allows to read and/or modify
 * the palette colors. The image can be loaded from a resource or created from a byte
 * array and the resulting image can be retrieved as an {@link Image}.
 * <p>
 * Exporting an altered image via {@link #getImage()} requires the CRC32 of the
 * <code>PLTE</code> chunk to be recomputed and the image to be re-created.
 * </p>
 */
public final class PngImage {
	
	private Image image;
	private byte[] data;
	private int offset;
	private int dataEnd;
	private int paletteSize;
	/**
	 * Set by every palette edit. getImage rebuilds the image and clears it.
	 */
	private boolean dirty;
	
	// The class constructor is private since we don't need anything to be initialized.
	private PngImage() {
	}
	
	// ---------------------
	// Factory Methods
	// ---------------------
	
	/**
	 * Creates a PNG image from data previously loaded in a byte array. The palette
	 * position is located on creation. The array is kept and modified by this object.
	 * 
	 * @param pngData The data to create the image from.
	 * @return A PNG image.
	 * @throws NullPointerException if parameter is <code>null</code>.
	 */
	public static PngImage fromBytes(byte[] pngData) {
		// Allow only non-null data and store locally.
		if( pngData==null ) {throw new NullPointerException();}
		// Allocate return value and initialize members.
		PngImage png = new PngImage();
		// The array is not copied, so palette edits write straight into the caller's bytes.
		png.data = pngData;
		// Create image and read data.
		png.parseHeader();
		// parseHeader runs first, so data without a PLTE chunk fails before an image is built.
		png.image = Image.createImage(png.data, 0, png.data.length);
		return png;
	}

	/**
	 * Loads a PNG image from the specified resource file. The first byte of the resource
	 * is skipped, the remaining bytes are used as image data.
	 * 
	 * @param resourceName The file to load the image from.
	 * @return A PNG image.
	 * @throws NullPointerException if parameter is <code>null</code>.
	 * @throws IOException if the file cannot be read.
	 * @throws IllegalArgumentException if the file cannot be found.
	 */
	public static PngImage fromResource(String resourceName) throws IOException {
		// Allow only non-null data and store locally.
		if( resourceName==null ) {throw new NullPointerException();}
		InputStream in = null;
		ByteArrayOutputStream out = null;
		int i = 0;
		// Load remaining data.
		try {
			in = resourceName.getClass().getResourceAsStream(resourceName);
			if( in==null ) {throw new IllegalArgumentException();}
			// Skip the first byte of the resource.
			// Read into the byte array.
			i = in.read();
			out = new ByteArrayOutputStream();
			// The byte read just before is discarded and the rest is copied.
			while( (i = in.read())!=-1 ) {out.write(i);}
		} catch( final IOException e ) {
			throw e;
		} finally {
			// Release stream resources.
			if( out!=null ) {try {out.close();} catch( final IOException e ) {}}
			if( in!=null  ) {try {in.close();}  catch( final IOException e ) {}}
		}
		// A resource of at most one byte gives an empty array, and fromBytes then fails in
		// parseHeader.
		return fromBytes(out.toByteArray());
	}
	
	// ---------------------
	// Public Methods
	// ---------------------
	
	/**
	 * Get the internal image. If changes were made, the image will be re-created, which
	 * requires a CRC32 computation.
	 * @return The internal image.
	 */
	public Image getImage() {
		if( dirty ) {refreshImage();}
		return image;
	}
	
	/**
	 * Sets all palette colors at one time.
	 * @param colors The new colors as values of the format <code>0xTTRRGGBB</code>.
	 *   <code>TT</code> is ignored. The array must be exactly <code>getPaletteSize()</code>
	 *   elements large.
	 * @throws NullPointerException if parameter is <code>null</code>.
	 * @throws IllegalArgumentException if <code>colors.length</code> is not exactly
	 *   <code>getPaletteSize()</code>.
	 */
	public void setPaletteColors(int[] colors) {
		if( colors==null ) {throw new NullPointerException();}
		if( colors.length!=paletteSize ) {throw new IllegalArgumentException();}
		int i = 0, off = offset;
		for(; i<colors.length; i++, off+=3 ) {
			// Each entry is 3 bytes R, G, B, and the top byte of the int is dropped.
			data[off]   = (byte)((colors[i]>>16)&0xff);
			data[off+1] = (byte)((colors[i]>>8) &0xff);
			data[off+2] = (byte)((colors[i])    &0xff);
		}
		// The image is rebuilt lazily in getImage, so several edits cost one CRC and one decode.
		dirty = true;
	}
	
	/**
	 * Get the number of palette entries in this image. The entries can be modified
	 * individually using {@link #setPaletteColor(int,int)} or all at once using
	 * {@link #setPaletteColors(int[])} with an array of this size.
	 * @return The number of palette entries.
	 */
	public int getPaletteSize() {
		return paletteSize;
	}
	
	/**
	 * Changes a palette color.
	 * 
	 * @param position The palette entry to change.
	 * @param rgb The new RGB color as value of the format <code>0xTTRRGGBB</code>.
	 *   <code>TT</code> is ignored.
	 * @throws IllegalArgumentException if <code>position&lt;0 || position&ge;getPaletteSize()</code>.
	 * @see #setPaletteColors(int[])
	 */
	public void setPaletteColor(int position, int rgb) {
		if( position<0 || position>=paletteSize ) {throw new IllegalArgumentException();}
		final int off=offset+position*3;
		data[off]=(byte)((rgb>>16)&0xff);
		data[off+1]=(byte)((rgb>>8)&0xff);
		data[off+2]=(byte)((rgb)&0xff);
		dirty = true;
	}
	
	/**
	 * Replaces the first palette entry matching the <code>from</code>-color with the
	 * <code>to</code>-color. If no entry matches this operation has no effect.
	 * @param from The color to search for, given in format <code>0x00RRGGBB</code>
	 *   (alpha-channel is ignored).
	 * @param to The desired color format <code>0x00RRGGBB</code> (alpha-channel
	 *   is ignored).
	 */
	public void replaceColor(int from, int to) {
		final byte r = (byte)((from>>16)&0xff);
		final byte g = (byte)((from>>8)&0xff);
		final byte b = (byte)((from)&0xff);
		// from is split into signed bytes so it compares directly with data. Only the paletteSize
		// entries are searched.
		for( int i=0, off=offset; i<paletteSize; i++, off+=3 ) {
			// Continue if the color does not match.
			if( r!=data[off] || g!=data[off+1] || b!=data[off+2] ) {continue;}
			// Change the color values.
			data[off]   = (byte)((to>>16)&0xff);
			data[off+1] = (byte)((to>>8) &0xff);
			data[off+2] = (byte)((to)    &0xff);
			dirty = true;
			// Only the first matching entry is replaced.
			break;
		}
	}
	
	/**
	 * Gets the color of a specific palette entry.
	 * @param position The entry's index.
	 * @return The RGB-color at the given position as value of the format
	 *   <code>0x00RRGGBB</code>.
	 * @throws IllegalArgumentException if <code>position&lt;0 || position&ge;getPaletteSize()</code>.
	 */
	public int getPaletteColor(int position) {
		if( position<0 || position>=paletteSize ) {throw new IllegalArgumentException();}
		final int off = offset+position*3;
		return ((0xff&data[off]) <<16) |
		       ((0xff&data[off+1])<<8) |
		         0xff&data[off+2];
	}
	
	// ---------------------
	// Private Methods
	// ---------------------
	
	/**
	 * Creates a new image from the internal data.
	 */
	private void refreshImage() {
		// Assume the data has been changed when this method is called.
		writeCrc();
		// The CRC is rewritten first because the image is decoded from these same bytes.
		image = Image.createImage(data, 0, data.length);
		dirty = false;
		// Asks for the replaced image to be collected.
		System.gc();
	}
	
	/**
	 * Locates the PLTE chunk and stores the palette size, the start of the palette
	 * data and the position of the chunk's CRC value.
	 */
	private void parseHeader() {
		// Start past the 8-byte PNG signature. Each chunk is a 4-byte length, a 4-byte type, the
		// data and a 4-byte CRC, hence the step of 12 plus length. Without a PLTE chunk the loop
		// runs off the array and throws ArrayIndexOutOfBoundsException.
		int i = 8;
		// Parse chunks until the PLTE-chunk is found.
		while( true ) {
			// The four type bytes are PLTE in ASCII.
			if( data[i+4]==0x50 && data[i+5]==0x4c &&
			    data[i+6]==0x54 && data[i+7]==0x45 )
			{
				break;
			}
			// Seek to next chunk.
			i += 12 + readInt(i);
		}
		// Save information from the PLTE chunk.
		final int length = readInt(i);
		// Three bytes per entry, so a 48-byte palette gives 16 entries.
		paletteSize=length/3;
		// Adjust offset (gives the beginning of the data) and dataEnd
		// (gives the position of the CRC value).
		offset=i+8;
		// offset skips the length and type fields. dataEnd is where the 4-byte CRC begins.
		dataEnd=i+8+length;
	}
	
	/**
	 * Reads a 4 byte integer information, starting at the given position. The bytes must
	 * be stored in network (big endian) byte order.
	 * @param off The position, where the integer is stored.
	 * @return The value of the 4 bytes at the given offset.
	 */
	private int readInt(int off) {
		// Masking with 0xff stops bytes above 127 from sign-extending into the higher bits.
		return  ((0xff&data[off])<<24) |
		        ((0xff&data[off+1])<<16) |
		        ((0xff&data[off+2])<<8) |
		         (0xff&data[off+3]);
	}
	
	/**
	 * Compute the CRC32-checksum for the PLTE chunk.
	 */
	private void writeCrc() {
		// Assume CRC32 as used in PNG.
		final int c = Crc32.computeCrc(
			data,
			// CRC has to be computed with chunk type and actual data.
			offset-4,
			// Length of the chunk type plus all palette data.
			paletteSize*3+4
		);
		// The CRC is stored big-endian directly after the palette data.
		data[dataEnd]=(byte)((c>>24)&0xff);
		data[dataEnd+1]=(byte)((c>>16)&0xff);
		data[dataEnd+2]=(byte)((c>>8)&0xff);
		data[dataEnd+3]=(byte)(c&0xff);
	}
}
