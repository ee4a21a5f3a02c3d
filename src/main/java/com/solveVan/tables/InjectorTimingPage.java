/*
 * Builds the injector timing table layout in its constructor, where a TableBuilder gets an id, a
 * length and a one-byte DataSize field at position 26. It then gets seventeen fields in a fixed
 * order, mixing standard fields from StandardFields with locally defined ones, before register
 * receives the builder. Most local fields are one-byte pressure values in kPa that share the scale
 * and offset held in the instance fields, and getTableName supplies the table name.
 */
package com.solveVan.tables;

import com.solveVan.model.FieldDefinition;
import com.solveVan.model.TableNames;
import com.solveVan.model.TableDefinition;
import com.solveVan.model.TableBuilder;

public final class InjectorTimingPage extends TableDefinition {

  // Conversion applied to the one-byte pressure fields.
  double scale = 0.3691;
  /**
   * Field initializers run before the constructor body, so these values are already set when the
   * pressure fields read them; each setScale and setOffset call receives the primitive value, so
   * changing these fields later leaves registered definitions as they were.
   */
  double offset = 10.41;

  public InjectorTimingPage() {
    TableBuilder builder = new TableBuilder();
    builder.setId(2729);
    builder.begin();
    builder.setLength(37);
    FieldDefinition size = new FieldDefinition();
    size.setName("DataSize");
    size.setSize(1);
    size.setPosition(26);
    builder.setSizeField(size);
    // One variable is reused for every local field; each field after this one gets a new
    // FieldDefinition before its setters run, so configuring it never touches an object already
    // passed to addField.
    FieldDefinition field = new FieldDefinition();
    builder.addField(StandardFields.create(StandardFields.RECORD_STATUS));
    builder.addField(StandardFields.create(StandardFields.RECORD_FLAGS));
    // Engine speed is defined here rather than taken from StandardFields: two bytes at position
    // 35, scale 1, offset 0 and no units set.
    field.setName(StandardFields.ENGINE_SPEED);
    field.setSize(2);
    field.setPosition(35);
    field.setType(0);
    field.setDigits(0);
    field.setScale(1.0);
    field.setOffset(0.0);
    builder.addField(field);
    builder.addField(StandardFields.create(StandardFields.THROTTLE_POSITION));
    builder.addField(StandardFields.create(StandardFields.INJECTION_TIME));
    field = new FieldDefinition();
    field.setName(StandardFields.MANIFOLD_PRESSURE);
    field.setSize(1);
    field.setPosition(39);
    field.setType(0);
    field.setDigits(1);
    field.setScale(scale);
    field.setOffset(offset);
    field.setUnits("kPa");
    builder.addField(field);
    // IVO-1 to IVO-4 sit on consecutive bytes 45 to 48, and IVO-5 to IVO-7 continue at 51 to 53,
    // so bytes 49 and 50 carry none of these fields.
    field = new FieldDefinition();
    field.setName("IVO-1");
    field.setSize(1);
    field.setPosition(45);
    field.setType(0);
    field.setDigits(1);
    field.setScale(scale);
    field.setOffset(offset);
    field.setUnits("kPa");
    builder.addField(field);
    field = new FieldDefinition();
    field.setName("IVO-2");
    field.setSize(1);
    field.setPosition(46);
    field.setType(0);
    field.setDigits(1);
    field.setScale(scale);
    field.setOffset(offset);
    field.setUnits("kPa");
    builder.addField(field);
    field = new FieldDefinition();
    field.setName("IVO-3");
    field.setSize(1);
    field.setPosition(47);
    field.setType(0);
    field.setDigits(1);
    field.setScale(scale);
    field.setOffset(offset);
    field.setUnits("kPa");
    builder.addField(field);
    field = new FieldDefinition();
    field.setName("IVO-4");
    field.setSize(1);
    field.setPosition(48);
    field.setType(0);
    field.setDigits(1);
    field.setScale(scale);
    field.setOffset(offset);
    field.setUnits("kPa");
    builder.addField(field);
    field = new FieldDefinition();
    field.setName("IVO-5");
    field.setSize(1);
    field.setPosition(51);
    field.setType(0);
    field.setDigits(1);
    field.setScale(scale);
    field.setOffset(offset);
    field.setUnits("kPa");
    builder.addField(field);
    field = new FieldDefinition();
    field.setName("IVO-6");
    field.setSize(1);
    field.setPosition(52);
    field.setType(0);
    field.setDigits(1);
    field.setScale(scale);
    field.setOffset(offset);
    field.setUnits("kPa");
    builder.addField(field);
    field = new FieldDefinition();
    field.setName("IVO-7");
    field.setSize(1);
    field.setPosition(53);
    field.setType(0);
    field.setDigits(1);
    field.setScale(scale);
    field.setOffset(offset);
    field.setUnits("kPa");
    builder.addField(field);

    // Built but never added; the next field takes the same position.
    field = new FieldDefinition();
    field.setName("IVC Setting");
    field.setSize(1);
    field.setPosition(33);
    field.setType(0);
    field.setDigits(0);
    field.setScale(1.0);
    field.setOffset(0.0);
    field.setUnits("Set");
    // Takes over position 33 as a two-byte injection time with scale 0.004, three digits and ms
    // units, and this is the object that reaches addField.
    field = new FieldDefinition();
    field.setName(StandardFields.INJECTION_TIME);
    field.setSize(2);
    field.setPosition(33);
    field.setType(0);
    field.setDigits(3);
    field.setScale(0.004);
    field.setOffset(0.0);
    field.setUnits("ms");
    builder.addField(field);
    // IVC-1 takes byte 54, and IVC-2 and IVC-3 take bytes 57 and 58, all using the same pressure
    // conversion as the IVO fields.
    field = new FieldDefinition();
    field.setName("IVC-1");
    field.setSize(1);
    field.setPosition(54);
    field.setType(0);
    field.setDigits(1);
    field.setScale(scale);
    field.setOffset(offset);
    field.setUnits("kPa");
    builder.addField(field);
    field = new FieldDefinition();
    field.setName("IVC-2");
    field.setSize(1);
    field.setPosition(57);
    field.setType(0);
    field.setDigits(1);
    field.setScale(scale);
    field.setOffset(offset);
    field.setUnits("kPa");
    builder.addField(field);
    field = new FieldDefinition();
    field.setName("IVC-3");
    field.setSize(1);
    field.setPosition(58);
    field.setType(0);
    field.setDigits(1);
    field.setScale(scale);
    field.setOffset(offset);
    field.setUnits("kPa");
    builder.addField(field);
    register(builder);
  }

  @Override
  public final String getTableName() {
    return TableNames.INJECTOR_TIMING;
  }

}
