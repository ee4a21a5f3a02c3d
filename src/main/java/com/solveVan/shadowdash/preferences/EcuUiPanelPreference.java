/*
 * Builds the body of a settings dialog from the active ECU configuration's UI panel whose key
 * matches this preference's key, and applies changes when the positive button is pressed.
 * onBindDialogView loads the configuration into a shared field. addGroupViews then walks the panel
 * tree, addFieldViews emits a label plus an editor for each parameter field, and createEditView
 * picks the editor by parameter type. The editors carry listeners for edits, and onClick clears
 * focus in the container before calling the controller's applyChanges.
 */
package com.solveVan.shadowdash.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.DialogPreference;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solveVan.android.util.AppLog;
import com.solveVan.config.ConfigurationManager;
import com.solveVan.config.EcuConfiguration;
import com.solveVan.config.EcuParameter;
import com.solveVan.config.PanelComponent;
import com.solveVan.config.ParameterField;
import com.solveVan.config.UiPanel;
import com.solveVan.display.android.view.MainView;
import com.solveVan.exceptions.EcuException;
import com.solveVan.expression.ExpressionEvaluator;
import com.solveVan.resources.Ids;
import com.solveVan.resources.Layouts;
import com.solveVan.resources.Strings;
import com.solveVan.shadowdash.ShadowDashController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EcuUiPanelPreference extends DialogPreference {
    /**
     * Set on every dialog bind from the active configuration; the view builders read it, and
     * onClick applies nothing while it is null.
     */
    EcuConfiguration config;

    private static final String bitsType = "bits";
    private static final String scalarType = "scalar";
    private static final String invalidValue = "INVALID";

    public EcuUiPanelPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(Layouts.ecuUiPanelDialog);
        setPositiveButtonText(Strings.ecuUiPanelPositive);
    }

    /**
     * Returns a Spinner for bit parameters, a decimal EditText for scalar parameters, or a
     * TextView showing name and type for any other type; it returns null when a parameter call
     * throws EcuException, so the caller drops that field.
     */
    private View createEditView(String paramName) {
        EcuParameter param = config.getParameter(paramName);
        try {
            String paramType = param.getType();
            if(bitsType.equals(paramType)){
                List<String> bitStates = new ArrayList<>();
                // Options containing INVALID are left out, and each kept option loses its first
                // and last character, so a seven-character option becomes its middle five
                // characters.
                for(String bitState: (ArrayList<String>)param.getBitOptions()){
                    if(!bitState.contains(invalidValue)) {
                        bitStates.add(bitState.substring(1, bitState.length() - 1));
                    }
                }
                Spinner bitChooser = new Spinner(MainView.getInstance().getContext());
                ArrayAdapter<String> adapter = new ArrayAdapter<>(MainView.getInstance().getContext(), android.R.layout.simple_spinner_dropdown_item, bitStates);
                bitChooser.setAdapter(adapter);
                bitChooser.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                String currentState = param.getBitOptionValue(config.getValueSource());
                bitChooser.setSelected(false);
                // The current value is trimmed the same way as the options so that indexOf can
                // match it against an entry of bitStates.
                bitChooser.setSelection(bitStates.indexOf(currentState.substring(1,currentState.length() -1)), true);
                bitChooser.setOnItemSelectedListener(new BitOptionSelectedListener(this, paramName, param));
                return bitChooser;
            } else if(scalarType.equals(paramType)){
                EditText et = new EditText(MainView.getInstance().getContext());
                // Accepts digits with a decimal point; the text starts at the scalar value read
                // from the configuration's value source.
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                et.setTextColor(Color.parseColor("#ffffff"));
                et.setText(param.getScalarValue(config.getValueSource()));
                et.setOnFocusChangeListener(new ScalarFocusListener(this, et, paramName));
                return et;
            } else {
                TextView errorMsg = new TextView(MainView.getInstance().getContext());
                errorMsg.setText(param.getName() + " : " + param.getType());
                return errorMsg;
            }
        } catch (EcuException e) {
            AppLog.logError("Failed to create edit view for parameter " + paramName, e);
            return null;
        }
    }

    /**
     * Adds the panel's own fields, then handles each sub-panel: untitled ones are merged into
     * parent recursively, while titled ones get a bold grey heading and only their direct fields,
     * and only when their enable condition holds.
     */
    private void addGroupViews(ViewGroup parent, UiPanel groupInfo){
        addFieldViews(parent, groupInfo);
        Iterator<UiPanel> subGroups =  groupInfo.getSubPanels();

        while(subGroups.hasNext()){
            try {
                UiPanel sg = subGroups.next();
                if (sg.getTitle().isEmpty()) {//If this group has no name add views directly to the parent
                    addGroupViews(parent, sg);
                    continue;
                }
                // Starts true, so a condition that throws while being evaluated leaves the
                // sub-panel shown.
                boolean isConditionTrue = true;
                try {
                    isConditionTrue = ExpressionEvaluator.evaluateBoolean(sg.getEnableCondition(), config);
                } catch (EcuException e) {
                    AppLog.logError(e.getMessage(), e);
                }
                if(!isConditionTrue){
                    continue;
                }
                TextView tv = new TextView(MainView.getInstance().getContext());
                tv.setText(sg.getTitle());
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
                tv.setTextColor(Color.parseColor("#888888"));
                parent.addView(tv);
                addFieldViews(parent, sg);
            } catch (NullPointerException e){
                AppLog.logError("Unexpected NPE", e);
            }
        }
    }

    /**
     * Only ParameterField components produce views; each gets a label, with the parameter units in
     * parentheses when non-empty, followed by its editor, so label Timing with units deg reads
     * "Timing (deg)".
     */
    private void addFieldViews(ViewGroup parent, UiPanel groupInfo){
        Iterator<PanelComponent> group = groupInfo.getComponents();
        while(group.hasNext()) {
            PanelComponent subItem = group.next();
            if (subItem instanceof ParameterField) {
                ParameterField uip = (ParameterField) subItem;
                String paramName = uip.getParameterName();
                View v = createEditView(paramName);
                // A field whose editor could not be built gets no label either, keeping labels and
                // editors paired.
                if (v != null) {
                    TextView tv = new TextView(MainView.getInstance().getContext());
                    StringBuilder sb = new StringBuilder(uip.getLabel());
                    String opDesc = config.getParameter(paramName).getUnits();
                    if (opDesc!=null && !opDesc.isEmpty()){
                        sb.append( " (");
                        sb.append( opDesc);
                        sb.append( ")");
                    }
                    tv.setText(sb.toString());
                    parent.addView(tv);
                    parent.addView(v);
                }
            }
        }
    }


    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Refetched on each bind so the dialog reflects whichever configuration is active when it
        // opens; nothing is added when there is no configuration, UI definition or panel for this
        // key.
        config = ConfigurationManager.getInstance().getActiveConfiguration();
        UiPanel groupInfo = null;
        if(config != null && config.getUiDefinition() != null) {
            groupInfo = config.getUiDefinition().getPanel(getKey());
        }

        if(groupInfo != null) {
            LinearLayout g = (LinearLayout) view.findViewById(Ids.ecuUiPanelContainer);
            addGroupViews(g, groupInfo);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button applies changes, and only after a configuration was loaded at
        // bind time.
        if(which == DialogInterface.BUTTON_POSITIVE && config!=null){
            try {
                // Clearing focus first lets the focus-change listener of a field being edited run
                // before applyChanges; any exception from either step is logged rather than thrown
                // out of the click handler.
                getDialog().findViewById(Ids.ecuUiPanelContainer).clearFocus();
                ShadowDashController.getInstance().applyChanges();
            } catch(Exception e){
                AppLog.logError(e.getMessage(), e);
            }
        }
    }
}
