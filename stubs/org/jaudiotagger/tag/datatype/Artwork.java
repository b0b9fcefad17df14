// Stand-in: the Artwork class of the older jaudiotagger release the code was written for, which is
// not served. It hands on to jaudiotagger 3.0.1's StandardArtwork.
package org.jaudiotagger.tag.datatype;

import org.jaudiotagger.tag.images.StandardArtwork;

public class Artwork extends StandardArtwork {
}
