/*
 * Keeps one tileset image together with a rectangle table, a per-tile rectangle index and a
 * per-tile transform. createTileset is its only builder. With clipping, it also cuts every tile
 * out of the image as its own transformed Image at build time. Without clipping, m_tileImages
 * stays null and only the shared image, rectangles and maps are kept.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

//##############################################################################
//##############################################################################
//##############################################################################

public class AALTileset
{
	//##########################################################################
	//  Data:

	/**
	 * The whole tileset image, loaded from its file id.
	 */
	public Image m_image;
	/**
	 * One long per rectangle: x, y, width and height as four shorts from high to low, the order in
	 * which AALScaledTileset reads the same 8 bytes.
	 */
	public long[] m_tileRects;
	/**
	 * For each tile, the index of its rectangle in m_tileRects.
	 */
	public byte[] m_indexMap;
	/**
	 * For each tile, its transform: one of the Sprite.TRANS_* values 0 to 7.
	 */
	public byte[] m_transMap;
	/**
	 * With clipping, one image per tile, cut from m_image and transformed. Null otherwise.
	 */
	public Image[] m_tileImages;

	//##########################################################################
	//  Construction:

	public static AALTileset createTileset(
		int p_imageResourceId,
		long[] p_tileRects,
		byte[] p_indexMap,
		byte[] p_transMap,
		boolean p_clipTilesetImage
		) throws IOException
	{
		final AALTileset tileset = new AALTileset();
		tileset.m_image = AALDevice.createImage( p_imageResourceId );
		tileset.m_tileRects = p_tileRects;
		tileset.m_indexMap = p_indexMap;
		tileset.m_transMap = p_transMap;

		if( p_clipTilesetImage )
		{
			// One image per tile, not per rectangle, so two tiles that share a rectangle but
			// differ in transform get separate images.
			tileset.m_tileImages = new Image[ p_indexMap.length ];
			for( int i = 0; i < p_indexMap.length; i++ )
			{
				// The mask reads the index byte as unsigned, allowing up to 256 rectangles.
				// Without it, indices 128 to 255 would be negative.
				final long rect = p_tileRects[ p_indexMap[ i ] & 0xFF ];
				// The casts keep each 16-bit field. For example, 0x0010002000080008 gives an 8 by
				// 8 region at x 16, y 32, cut with the tile's transform.
				tileset.m_tileImages[ i ] = Image.createImage( tileset.m_image,
						(short) ( rect >> 48 ), (short) ( rect >> 32 ), (short) ( rect >> 16 ), (short) rect,
						p_transMap[ i ] );
			}
		}
		return tileset;
	}

//##########################################################################
}

//##############################################################################
//##############################################################################
//##############################################################################
