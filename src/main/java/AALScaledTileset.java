import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//##############################################################################
//##############################################################################
//##############################################################################

public class AALScaledTileset
{
	//##########################################################################
	//  Data:
	
	// Codes de long FP15:
	public static final int FP_RES = 15;
	/**
	 * Number of tile slots made by the no-argument constructor. Each slot stays null until
	 * shrinkTile fills it.
	 */
	public static final int DEFAULT_NB_SCALED_TILES = 20;

	// Interne:
	private short[] m_tileCoordsShort;				// Buffer des coordonnées des tuiles du tileset.
	/**
	 * Whole tileset image as ARGB, one int per pixel, with rows m_scanLengthSrc ints apart. Tiles
	 * are read from it in place.
	 */
	private int[] m_rgbDataSrc;				// Buffer de l'image source.
	/**
	 * Scratch buffer reused for every scaling level. It is sized for the largest tile area, which
	 * holds any tile at scale 1 or smaller.
	 */
	private int[] m_rgbDataDest;				// Buffer de l'image de destination.
	private int m_scanLengthSrc;					// Longueur d'une ligne de l'image source.

	/**
	 * One row per scaled tile slot, ordered from full size (level 0) down to the smallest.
	 * Neighbouring levels of equal size share one Image.
	 */
	private Image[][] m_scaledTiles;		// Matrice de tuiles agrandies.


	//##########################################################################
	//  Constructeur:
	
	public AALScaledTileset(
		)
	{
		m_scaledTiles = new Image[ DEFAULT_NB_SCALED_TILES ][];
	}

	public AALScaledTileset(
		int p_nbScaledTiles
		)
	{
		m_scaledTiles = new Image[ p_nbScaledTiles ][];
	}

	//##########################################################################
	//  Attributs:
	
	public int getNbScalingLevels(
		int p_scaledTileIndex
		)
	{
		// Throws NullPointerException until shrinkTile has filled this slot.
		return m_scaledTiles[ p_scaledTileIndex ].length;
	}
	
	public int getTileHeight(
		int p_scaledTileIndex,
		int p_scalingLevel
		)
	{
		return m_scaledTiles[ p_scaledTileIndex ][ p_scalingLevel ].getHeight();
	}

	public int getTileWidth(
		int p_scaledTileIndex,
		int p_scalingLevel
		)
	{
		return m_scaledTiles[ p_scaledTileIndex ][ p_scalingLevel ].getWidth();
	}
	
	//##########################################################################
	//  M‚thodes publiques:
	
	// Pr‚pare l'agrandissement des tuiles d'un tileset donné.
	public void beginScalingTiles(
		int p_tilesetResourceId	// Resource du fichier tileset.
		) throws IOException
	{
		// Must run before shrinkTile. It loads the tile rectangles and source pixels that
		// shrinkTile reads, and they stay loaded until endScalingTiles drops them. The tile count
		// is one unsigned byte, so 0 to 255 tiles.
		DataInputStream tilesetInputStream;
		int tilesetImageResourceIdInteger;
		int nbTiles;
		int tileIndexBiggestArea;
		
		// Ouvre le fichier du tileset:
		tilesetInputStream = AALDevice.openFileAsStream( p_tilesetResourceId );
	
		// Lit l'ID de l'image source:
		tilesetImageResourceIdInteger = AALDevice.readFilerefChunkIntegerValue( tilesetInputStream );
	
		// Lit le nombre de tuiles qu'il contient et et leurs coordonnées dans l'image source:
		nbTiles = tilesetInputStream.readUnsignedByte();
		tileIndexBiggestArea = 0;
		m_tileCoordsShort = new short[ nbTiles * 4 ];	// 4 shorts par tuile: (x,y,larg,haut)
		for( int i = 0; i < nbTiles; i++ )
		{
			m_tileCoordsShort[ i * 4 + 0 ] = tilesetInputStream.readShort();
			m_tileCoordsShort[ i * 4 + 1 ] = tilesetInputStream.readShort();
			m_tileCoordsShort[ i * 4 + 2 ] = tilesetInputStream.readShort();
			m_tileCoordsShort[ i * 4 + 3 ] = tilesetInputStream.readShort();
			
			// M‚morise l'indice de la plus grande tuile, pour savoir combien d'espace allouer pour le buffer d'image de destination RGB.
			if( m_tileCoordsShort[ i * 4 + 2 ] * m_tileCoordsShort[ i * 4 + 3 ] > m_tileCoordsShort[ tileIndexBiggestArea * 4 + 2 ] * m_tileCoordsShort[ tileIndexBiggestArea * 4 + 3 ] )
			{
				// The largest width x height decides the size of m_rgbDataDest. For example, a
				// 32x32 tile (1024 ints) beats a 64x8 one (512).
				tileIndexBiggestArea = i;
			}
		}
		// Ferme le fichier:
		tilesetInputStream.close();
		tilesetInputStream = null;

		// Charge l'image source:
		Image tilesetImage;
		tilesetImage = AALDevice.createImage( tilesetImageResourceIdInteger );
		// Source rows are this many ints apart in m_rgbDataSrc. scaleTile_Nearest needs this to
		// find a tile's rows.
		m_scanLengthSrc = tilesetImage.getWidth();
		// m_rgbDataSrc is the array returned here, with fully transparent pixels set to 0.
		m_rgbDataSrc = myGetRGB(tilesetImage);
		tilesetImage = null;
	
		// Alloue la place pour l'image de destination RGB:
		m_rgbDataDest = new int[ m_tileCoordsShort[ tileIndexBiggestArea * 4 + 2 ] * m_tileCoordsShort[ tileIndexBiggestArea * 4 + 3 ] ];
	}

/**
 * Returns the image's pixels as ARGB, with fully transparent pixels forced to 0x00000000. The
 * image is drawn once over black (into maskwhite) and once over white (into maskblack). A pixel
 * that stays black over black and white over white lets the background through, so it is
 * transparent. An opaque black pixel reads black both times and is kept.
 */
public static int[] myGetRGB(Image image) {
    int width = image.getWidth();
    int height = image.getHeight();
    int length = width*height;
    int[] maskwhite = new int[length];
    int[] maskblack = new int[length];
    // Mutable off-screen image, used only to test which pixels let the background show.
    Image buffer = Image.createImage(width, height);
    Graphics g = buffer.getGraphics();
    g.setColor(0x000000);
    g.fillRect(0, 0, width, height);
    g.drawImage(image, 0, 0, Graphics.LEFT|Graphics.TOP);
    buffer.getRGB(maskwhite, 0, width, 0, 0, width, height);
    g.setColor(0xffffff);
    g.fillRect(0, 0, width, height);
    g.drawImage(image, 0, 0, Graphics.LEFT|Graphics.TOP);
    buffer.getRGB(maskblack, 0, width, 0, 0, width, height);
    buffer = null;
    int imageRGB[] =  new int[width*height];
    image.getRGB(imageRGB, 0, width, 0, 0, width, height);
    for (int i=0;i<length;i++) {
           // Only the RGB bits are compared. The alpha byte read back from the off-screen image is
           // ignored.
           if ((maskwhite[i]&0x00ffffff)==0x00000000 && (maskblack[i]&0x00ffffff)==0x00ffffff)
                   imageRGB[i] = 0x00000000;
    }

    return imageRGB;
    }
/**
 * Drops the tile rectangles and pixel buffers, while the images in m_scaledTiles stay usable.
 * shrinkTile needs a new beginScalingTiles call after this.
 */
public void endScalingTiles(
	)
{
	m_tileCoordsShort = null;
	m_rgbDataSrc = null;
	m_rgbDataDest = null;
}

//##########################################################################
//  M‚thodes de dessin:
	
public void shrinkTile(
	int p_scaledTileIndex,		// Index de la matrice.
	int p_tilesetTileIndex,		// Index de la tuile dans le tileset.
	int p_nbScalingLevels,		// Nombre de niveaux d'agrandissement.
	int p_fpScalingStep,		// “cart en pourcentage (code de long FP15) entre 2 niveau d'agrandissement.
	boolean p_processAlpha
	)
{
	// Builds p_nbScalingLevels copies of one tile, where level i is scaled by 1 / (1 + i x step).
	// The step is FP15, where 1.0 is 32768. For example, step 3277 (about 0.1) gives level 1 an
	// fpScale of 2^30 / 36045 = 29788, so a 32-pixel side becomes (32 x 29788) >> 15 = 29. With a
	// step of 0 or more, no level exceeds full size, so every level fits in m_rgbDataDest. Sizes
	// also never grow as i rises, which drawTileDesiredHeight relies on.
	int xSrc, ySrc, widthSrc, heightSrc, fpScale, widthDest, heightDest;
	
	// Coordonnées de la tuile source:
	xSrc = m_tileCoordsShort[ p_tilesetTileIndex * 4 + 0 ];
	ySrc = m_tileCoordsShort[ p_tilesetTileIndex * 4 + 1 ];
	widthSrc = m_tileCoordsShort[ p_tilesetTileIndex * 4 + 2 ];
	// Any images already held in this slot are replaced.
	heightSrc = m_tileCoordsShort[ p_tilesetTileIndex * 4 + 3 ];
	
	// Alloue les tuiles agrandies (et met à null leurs références d'images):
	m_scaledTiles[ p_scaledTileIndex ] = new Image[ p_nbScalingLevels ];
	
	// Pour tous les niveaux d'agrandissement:
	for( int i = 0; i < p_nbScalingLevels; i++ )
	{
		// Calcul de l'échelle:
		fpScale = ( 1 << ( FP_RES + FP_RES ) ) / ( ( 1 << FP_RES ) + ( i * p_fpScalingStep ) );

		// Calcul de la largeur et hauteur de destination de la tuile agrandie:
		widthDest = ( m_tileCoordsShort[ p_tilesetTileIndex * 4 + 2 ] * fpScale ) >> FP_RES;
		heightDest = ( m_tileCoordsShort[ p_tilesetTileIndex * 4 + 3 ] * fpScale ) >> FP_RES;
		// A side of at least 1 keeps scaleTile_Nearest from dividing by zero and createRGBImage
		// from getting a zero size.
		if( widthDest == 0 )
		{
			widthDest = 1;	// Evite des valeurs nulles.
		}
		if( heightDest == 0 )
		{
			heightDest = 1;	// Evite des valeurs nulles.
		}
		
		// V‚rifie si c'est la même dimension que la tuile précédente:
		if( i > 0 && m_scaledTiles[ p_scaledTileIndex ][ i - 1 ].getWidth() == widthDest && m_scaledTiles[ p_scaledTileIndex ][ i - 1 ].getHeight() == heightDest )
		{
			// Pas besoin de la reg‚n‚rer, et de plus efin ça permet de consommer moins de m‚moire graphique.
			m_scaledTiles[ p_scaledTileIndex ][ i ] = m_scaledTiles[ p_scaledTileIndex ][ i - 1 ];
		}
		else
		{
			// G‚n‚re l'image RGB de la tuile de destination:
			scaleTile_Nearest(  m_rgbDataSrc, m_scanLengthSrc,
								xSrc, ySrc, widthSrc, heightSrc,
								m_rgbDataDest, widthDest, heightDest  );
	
			// Cr‚er la tuile de destination compatible avec le GPU:
			m_scaledTiles[ p_scaledTileIndex ][ i ] = Image.createRGBImage( m_rgbDataDest, widthDest, heightDest, p_processAlpha );	// Should support alpha!
		}
	}
}

/**
 * Draws, without further scaling, the smallest level at least p_desiredHeight tall, or level 0
 * when none is tall enough. For example, with heights 32, 29 and 26, a request of 28 draws the
 * 29-pixel level and a request of 40 draws the 32-pixel one. The search assumes heights shrink as
 * the level rises, as shrinkTile builds them.
 */
public void drawTileDesiredHeight(
	int p_scaledTileIndex,		// Index de la matrice.
	int p_desiredHeight,
	int p_x,
	int p_y,
	int p_anchor
	)
{
	// S‚curit‚:
	if( p_desiredHeight < 1 )
	{
		return;
	}
	
	// Obtient la matrice de la tuile:
	Image images[] = m_scaledTiles[ p_scaledTileIndex ];

	// Trouve dans la matrice, partant de la fin (dont l'image est + petite) la premi re qui fait juste +
	// haut que p_desiredHeight, sauf pour la derniŠre:
	int imageIndex;
	// Stops at index 0 without testing it, so level 0 is the fallback.
	for( imageIndex = images.length - 1; imageIndex > 0; imageIndex-- )
	{
		// V‚rifie la hauteur de l'image suivante:
		if( images[ imageIndex ].getHeight() >= p_desiredHeight )
		{
			// Hauteur suffisante, le plus petit b=est ok, ne teste pas la suivante, sort de la boucle:
			break;
		}
	}
	
	// Dessine la tuile redimmensionn‚e:
	AALDevice.s_activeGraphics.drawImage( images[ imageIndex ], p_x, p_y, p_anchor );
}

//##########################################################################
//  M‚thodes priv‚es:

//##########################################################################

private static void scaleTile_Nearest(
	int[] p_rgbDataSrc,							// Buffer de l'image source.
	int p_scanLengthSrc,						// Longueur d'une ligne de l'image source.
	int p_xSrc, int p_ySrc, int p_widthSrc, int p_heightSrc,	// Dimensions de la zone … copier dans l'image source (tuile).
	int[] p_rgbDataDest,						// Buffer de l'image de destination.
	int p_widthDest, int p_heightDest			// Dimensions de l'image de destination.
	)
{
	// Nearest-neighbour copy of one tile rectangle into p_rgbDataDest. Rows are packed one after
	// another with no padding, p_widthDest ints per row. Both destination sides must be at least
	// 1.
	int rowOffset;
	int fpXSrcStart, fpYSrcStart, fpXSrcStep, fpYSrcStep;

	// Calcul du pas:
	fpXSrcStep = ( p_widthSrc << FP_RES ) / p_widthDest;
	// Source pixels per destination pixel, in FP15. For example, 32 source columns down to 29
	// gives (32 << 15) / 29 = 36157, about 1.10.
	fpYSrcStep = ( p_heightSrc << FP_RES ) / p_heightDest;
	
	// Calcul du point de d‚part de la boucle dans l'image source, par rapport aux coordonnées du coin sup‚rieur gauche de la tuile:
	fpXSrcStart = ( fpXSrcStep >> 1 ) + ( p_xSrc << FP_RES );	// + fpPas / 2 pour tenter de bien arroder le r‚sultat.
	// Starting half a step in samples each destination pixel at its centre. With the step above,
	// xDest 0 reads tile column 18078 >> 15 = 0, and xDest 28 reads (18078 + 28 x 36157) >> 15 =
	// 31, the tile's last column.
	fpYSrcStart = ( fpYSrcStep >> 1 ) + ( p_ySrc << FP_RES );	// + fpPas / 2 pour tenter de bien arroder le r‚sultat.

	// Copie l'image, mais en l'agrandissant (ou en la r‚tr‚cissant…):
	for( int yDest = 0, fpYSrc = fpYSrcStart, rowDestOffset = 0; yDest < p_heightDest; yDest++, fpYSrc += fpYSrcStep, rowDestOffset += p_widthDest )
	{
		// Start of the source row, as an absolute index into the whole tileset image.
		rowOffset = ( fpYSrc >> FP_RES ) * p_scanLengthSrc;
		for( int xDest = 0, fpXSrc = fpXSrcStart; xDest < p_widthDest; xDest++, fpXSrc += fpXSrcStep )
		{
			p_rgbDataDest[ rowDestOffset + xDest ] = p_rgbDataSrc[ rowOffset + ( fpXSrc >> FP_RES ) ];
		}
	}
}

//##########################################################################
}

//##############################################################################
//##############################################################################
//##############################################################################
