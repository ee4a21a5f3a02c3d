/*
 * Defines the config table layout by giving a TableBuilder an id, a length, a one-byte DataSize
 * field at position 26 and the standard fields, then registering it and reporting its table name.
 */
package com.solveVan.tables;

import com.solveVan.model.FieldDefinition;
import com.solveVan.model.TableNames;
import com.solveVan.model.TableDefinition;
import com.solveVan.model.TableBuilder;

public final class ConfigPage extends TableDefinition {

  public ConfigPage() {
    TableBuilder b = new TableBuilder();
    b.setId(2889);
    b.begin();
    b.setLength(55);

    FieldDefinition size = new FieldDefinition();
    size.setName("DataSize");
    size.setSize(1);
    size.setPosition(26);
    b.setSizeField(size);

    StandardFields.appendTo(b, 89);

    register(b);
  }

  @Override
  public final String getTableName() {
    return TableNames.CONFIG;
  }
}
