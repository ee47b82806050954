/*
 * Hands out TableTc objects with ids counting up from zero, one per call.
 */
package com.calvitra.gate.analysis.model.factory;

import com.calvitra.common.TableTc;

public class TableTcFactory {

	private int id;

	public TableTc newInstance() {
		final TableTc tableTc = new TableTc();
		tableTc.setId(id);
		id++;
		return tableTc;
	}

}
