/*
 * Describes the fuel table layout the same way as the config page, differing only in id 3101,
 * length 67, the value passed to StandardFields.appendTo and the name getTableName returns.
 */
package com.solveVan.tables;

import com.solveVan.model.FieldDefinition;
import com.solveVan.model.TableNames;
import com.solveVan.model.TableDefinition;
import com.solveVan.model.TableBuilder;

public final class FuelTablePage extends TableDefinition {

  public FuelTablePage() {
    TableBuilder b = new TableBuilder();
    b.setId(3101);
    b.begin();
    b.setLength(67);

    FieldDefinition size = new FieldDefinition();
    size.setName("DataSize");
    size.setSize(1);
    size.setPosition(26);
    b.setSizeField(size);

    StandardFields.appendTo(b, 101);
    register(b);
  }

  @Override
  public final String getTableName() {
    return TableNames.FUEL_TABLE;
  }
}
