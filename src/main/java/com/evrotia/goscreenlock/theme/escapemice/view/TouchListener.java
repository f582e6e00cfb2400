/*
 * A type with no methods that TouchImageView takes and stores in its constructor.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

interface TouchListener {
}
