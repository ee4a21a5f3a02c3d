/*
 * Describes the sensor calibration table: the constructor sets id 2374, length 19 and the shared
 * one-byte DataSize field at position 26, then adds eleven fields and registers the builder.
 * getTableName returns the table's name constant.
 */
package com.solveVan.tables;

import com.solveVan.model.FieldDefinition;
import com.solveVan.model.TableNames;
import com.solveVan.model.TableDefinition;
import com.solveVan.model.TableBuilder;

public final class SensorCalPage extends TableDefinition {

  public SensorCalPage() {
    TableBuilder b = new TableBuilder();
    b.setId(2374);
    b.begin();
    b.setLength(19);

    FieldDefinition size = new FieldDefinition();
    size.setName("DataSize");
    size.setSize(1);
    size.setPosition(26);
    b.setSizeField(size);

    // Every field here comes from StandardFields.create, so its name, size and position are set
    // there, and unlike the injector timing page no field is defined locally.
    b.addField(StandardFields.create(StandardFields.RECORD_STATUS));
    b.addField(StandardFields.create(StandardFields.RECORD_FLAGS));
    b.addField(StandardFields.create(StandardFields.ENGINE_SPEED));
    b.addField(StandardFields.create(StandardFields.THROTTLE_POSITION));
    b.addField(StandardFields.create(StandardFields.COOLANT_TEMPERATURE));
    b.addField(StandardFields.create(StandardFields.AIR_TEMPERATURE));
    b.addField(StandardFields.create(StandardFields.BATTERY_VOLTAGE));
    b.addField(StandardFields.create(StandardFields.IGNITION_ADVANCE));
    b.addField(StandardFields.create(StandardFields.LAMBDA));
    b.addField(StandardFields.create(StandardFields.FUEL_CORRECTION));
    b.addField(StandardFields.create(StandardFields.ERROR_FLAGS));

    register(b);
  }

  @Override
  public final String getTableName() {
    return TableNames.SENSOR_CAL;
  }
}
