/*
 * Marker interface with no members, implemented by the palette drop listener.
 */
package com.soltano.udt.palette.dnd;

public interface IPaletteDropTransferHelper
{
}
