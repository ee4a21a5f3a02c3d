package com.solveVan.android.dashboard;

/**
 * Updates the size of the components in a gauge cluster.
 */
public final class ComponentSizeUpdater {
	
	
	GaugeCluster view;
	
	/**
	 *
	 * @param view The gauge cluster to update the component sizes for.
	 */
	ComponentSizeUpdater(final GaugeCluster view){
		this.view = view;
	}
	
	public final void updateComponentSizes(){
		
		DashboardLayout layout = view.getLayout();
		
		if (layout != null) {
			
			
			// The layout is iterated directly; each component gets the full view size.
			for (DashboardComponent component : (Iterable<DashboardComponent>) layout) {
				component.setParentSize(view.getWidth(), view.getHeight());
			}
		}
	}
}
