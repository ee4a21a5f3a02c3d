/*
 * Holds a mutable description of one value for a ConfigGroup owner: its name, units, index, scale,
 * offset and digits. These are read through the ValueSource getters and filled in through setters
 * after construction.
 */
package com.solveVan.tables;

import com.solveVan.model.ValueSource;

final class ValueEntry implements ValueSource {

  final ConfigGroup owner;
  
  private int index;
  private String name;
  private String units;
  private float scale;
  private float offset;
  private int digits;

  /**
   * Until the setters run, an entry reports an empty name and units, index -1, scale 1, offset 0
   * and zero digits.
   */
  ValueEntry(ConfigGroup owner) {
    this.owner = owner;
    name = "";
    units = "";
    index = -1;
    digits = 0;
    scale = 1;
    offset = 0;
  }
  
  @Override
  public final String getName() {
    return name;
  }

  public final void setScale(float scale) {
    this.scale = scale;
  }

  public final void setIndex(int index) {
    this.index = index;
  }

  public final void setName(String name) {
    this.name = name;
  }

  @Override
  public final String getUnits() {
    return units;
  }

  public final void setOffset(float offset) {
    this.offset = offset;
  }

  public final void setDigits(int digits) {
    this.digits = digits;
  }

  // Replacement characters in the units text become a degree sign.
  public final void setUnits(String units) {
    this.units = units.replace("\ufffd", "\u00b0");
  }

  @Override
  public final float getOffset() {
    return offset;
  }

  @Override
  public final float getScale() {
    return scale;
  }

  @Override
  public final int getIndex() {
    return index;
  }

  @Override
  public final int getDigits() {
    return digits;
  }
}
