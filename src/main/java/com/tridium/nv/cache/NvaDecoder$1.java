/*
 * Holds a reference to one NvaDecoder, fixed when constructed.
 */
package com.tridium.nv.cache;

final class NvaDecoder$1
{

  final NvaDecoder decoder;

  NvaDecoder$1(NvaDecoder decoder)
  {
    super();
    this.decoder = decoder;
  }
}
