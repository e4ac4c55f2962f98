/*
 * Exposes the commons-codec Base64 static encoders and decoders under this SDK utility name,
 * adding nothing.
 */
package com.belvalin.ecard.sdk.util;

import org.apache.commons.codec.binary.Base64;

public class Base64Utils extends Base64 {

}
