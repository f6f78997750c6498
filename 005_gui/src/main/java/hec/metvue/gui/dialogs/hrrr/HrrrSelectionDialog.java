package hec.metvue.gui.dialogs.hrrr;

import hec.heclib.util.HecTime;
import hec.metvue.gui.dialogs.global.ProgressDialog;
import hec.metvue.util.interfaces.ICancellableEvent;
import hec.metvue.util.interfaces.IStatusChangeListener;
import hec.metvue.util.interfaces.ITaskCancel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;

/**
 * Dialog for HRRR Grib2 file downloading.
 * Allows user to specify a file download location, and temporal and spatial conditions
 * to limit size of the requested file...Then navigates to the url to download the file.
 * Allows user to choose specific parameters to download...i.e. precipiation, temperature, wind, etc.
 */
public class HrrrSelectionDialog extends JDialog implements ITaskCancel {
    
    //Names of the specific elevattions used to filter the desired parameter out of requested file
    private static final String Surface_Elevation = "lev_surface";
    private static final String TwoMeter_Elevation = "lev_2_m_above_ground";
    private static final String TenMeter_Elevation = "lev_10_m_above_ground";
    
    //Names of the specific parameters used to filter out certain parameter...
    private static final String Precip_Param = "APCP";
    private static final String Temp_Param = "TMP";
    private static final String Wind_Param = "WIND";
    
    //Names of our parameters...
    private static final String Precip_Name = "Precipitation";
    private static final String Temp_Name = "Temperature";
    private static final String Wind_Name = "Wind Speed";
    
    private static final String Dialog_Name = "HRRR File Download";
    
    /**
     * System property holding the base address of the filter service (up to and including
     * "file="); unset, the NOMADS address is used.
     */
    public static final String LOCATION_PROPERTY = "metvue.hrrr.location";
    
    //HashMaps for our configured surface elevations and paremeters to correspond with our hardcoded param names
    private static final Map<String, String> Elev_Map = new HashMap<>();
    private static final Map<String, String> Param_Map = new HashMap<>();
    
    /**
     * This joins the query parameters of the filter URL.
     */
    private static final String separator = "&";
    /**
     * This is the read buffer size in bytes for each chunk copied to the file.
     */
    private static final int biteSize = 1024;
    
    //Cancel Button
    private RmaJButton _cancelButton;
    
    //Button that initiates file download
    private RmaJButton _downloadButton;
    
    //Textbox for for the east longitude
    private RmaJTextField _eastLon;
    
    //Combobox for the forecast lead time(hours)
    private RmaJComboBox _leadTimeCombo;
    
    //Textbox for for the north latitude
    private RmaJTextField _northLat;
    
    //Combobox for the parameter to the download
    private RmaJComboBox _parameterCombo;
    
    //Textbox for for the south latitude
    private RmaJTextField _southLat;
    
    //Combobox for the temporal start date
    private RmaJComboBox _startDateCombo;
    
    //Combbox for the start time(hour UTC)
    private RmaJComboBox _startHourCombo;
    
    //Textbox for for the west longitude
    private RmaJTextField _westLon;
    
    private RmaJLabel rmaJLabel1;
    private RmaJLabel rmaJLabel12;
    private RmaJLabel rmaJLabel13;
    private RmaJLabel rmaJLabel14;
    private RmaJLabel rmaJLabel15;
    private RmaJLabel rmaJLabel2;
    private RmaJLabel rmaJLabel3;
    private RmaJLabel rmaJLabel4;
    private RmaJLabel rmaJLabel5;
    private RmaJPanel rmaJPanel1;
    private RmaJPanel rmaJPanel2;
    private RmaJPanel rmaJPanel3;

    public HrrrSelectionDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // initComponents must run first because it creates the fields that initValues casts and
        // configures. initParamMaps writes the same keys each time, so opening several dialogs
        // leaves the maps unchanged.
        initComponents();
        initParamMaps(); //initialize our hashMaps containing the valid filter parameters
        initValues(); //initialize our temporal and spatial values
    }
    
    //Initialize our temporal and spatial values
    private void initValues() {
        
        //Title
        this.setTitle(Dialog_Name);
        
        //Define Start Date Format- User-defined (system time default) uses UTC mm-dd-yyyy
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Order matters: index 0 must be today and index 1 yesterday, because onStartDateChanged
        // treats index 0 as today.
        _startDateCombo.addItem(sdf.format(new Date()));//Today is the default in UTC
        // 86400000 ms is 24 hours, so this is yesterday's date in UTC.
        _startDateCombo.addItem(sdf.format(new Date(new Date().getTime()-86400000))); //One day ago
        onStartDateChanged(null); //Refill the start hours now that both dates are listed
        
        //Longitude and Latitude Values
        ((RmaJDecimalField) _westLon).setMinValue(0);
        ((RmaJDecimalField) _westLon).setMaxValue(360);
        ((RmaJDecimalField) _eastLon).setMinValue(0);
        ((RmaJDecimalField) _eastLon).setMaxValue(360);
        ((RmaJDecimalField) _northLat).setMinValue(-90);
        ((RmaJDecimalField) _northLat).setMaxValue(90);
        ((RmaJDecimalField) _southLat).setMinValue(-90);
        ((RmaJDecimalField) _southLat).setMaxValue(90);
    }

    private void initComponents() {

        rmaJPanel1 = new RmaJPanel();
        rmaJLabel1 = new RmaJLabel();
        rmaJLabel2 = new RmaJLabel();
        _leadTimeCombo = new RmaJComboBox();
        rmaJLabel3 = new RmaJLabel();
        _startHourCombo = new RmaJComboBox();
        rmaJLabel13 = new RmaJLabel();
        _startDateCombo = new RmaJComboBox();
        rmaJPanel2 = new RmaJPanel();
        _parameterCombo = new RmaJComboBox();
        rmaJLabel12 = new RmaJLabel();
        rmaJPanel3 = new RmaJPanel();
        rmaJLabel4 = new RmaJLabel();
        rmaJLabel5 = new RmaJLabel();
        _northLat = new RmaJDecimalField();
        _westLon = new RmaJDecimalField();
        _eastLon = new RmaJDecimalField();
        _southLat = new RmaJDecimalField();
        rmaJLabel14 = new RmaJLabel();
        rmaJLabel15 = new RmaJLabel();
        _downloadButton = new RmaJButton();
        _cancelButton = new RmaJButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        rmaJPanel1.setBorder(BorderFactory.createTitledBorder("Time Settings")); // NOI18N

        rmaJLabel1.setText("Forecast Start Date:");

        rmaJLabel2.setText("Forecast Lead Time:");

        // The selected lead time becomes the two-digit forecast hour in the requested file name.
        _leadTimeCombo.setModel(new DefaultComboBoxModel<>(new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"}));

        rmaJLabel3.setText("hours");

        _startHourCombo.setModel(new DefaultComboBoxModel<>(new String[] {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24"}));

        rmaJLabel13.setText("Start Hour:");

        // This is registered before initValues adds the dates, so it reacts to items added later.
        _startDateCombo.addActionListener(new StartDateActionHandler(this));

        GroupLayout rmaJPanel1Layout = new GroupLayout(rmaJPanel1);
        rmaJPanel1.setLayout(rmaJPanel1Layout);
        rmaJPanel1Layout.setHorizontalGroup(
            rmaJPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rmaJPanel1Layout.createSequentialGroup()
                .addComponent(rmaJLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(_startDateCombo, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rmaJLabel13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(_startHourCombo, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE))
            .addGroup(rmaJPanel1Layout.createSequentialGroup()
                .addComponent(rmaJLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(_leadTimeCombo, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rmaJLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        rmaJPanel1Layout.setVerticalGroup(
            rmaJPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rmaJPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(rmaJPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(rmaJLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(_startHourCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rmaJLabel13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(_startDateCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rmaJPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(rmaJLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(_leadTimeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rmaJLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        rmaJPanel2.setBorder(BorderFactory.createTitledBorder("Data Types")); // NOI18N

        // These strings must match Precip_Name, Temp_Name and Wind_Name exactly, because they key
        // Elev_Map and Param_Map.
        _parameterCombo.setModel(new DefaultComboBoxModel<>(new String[] {"Precipitation", "Temperature", "Wind Speed"}));

        rmaJLabel12.setText("Forecast Variable:");

        GroupLayout rmaJPanel2Layout = new GroupLayout(rmaJPanel2);
        rmaJPanel2.setLayout(rmaJPanel2Layout);
        rmaJPanel2Layout.setHorizontalGroup(
            rmaJPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rmaJPanel2Layout.createSequentialGroup()
                .addComponent(rmaJLabel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(_parameterCombo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        rmaJPanel2Layout.setVerticalGroup(
            rmaJPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rmaJPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rmaJPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(_parameterCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rmaJLabel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        rmaJPanel3.setBorder(BorderFactory.createTitledBorder("Spatial Extents")); // NOI18N

        rmaJLabel4.setText("West Logitude: ");

        rmaJLabel5.setText("North Latitude:");

        // The four defaults are the full extents. Left unchanged, they make downloadGrib leave out
        // the subregion flag.
        _northLat.setText("90");
        _northLat.addFocusListener(new NorthLatFocusListener(this));

        _westLon.setText("0");
        _westLon.addFocusListener(new WestLonFocusLostHandler(this));

        _eastLon.setText("360");
        _eastLon.addFocusListener(new EastLonFocusLostHandler(this));

        _southLat.setText("-90");
        _southLat.addFocusListener(new SouthLatFocusLostHandler(this));

        rmaJLabel14.setText("South Latitude:");

        rmaJLabel15.setText("East Longitude:");

        GroupLayout rmaJPanel3Layout = new GroupLayout(rmaJPanel3);
        rmaJPanel3.setLayout(rmaJPanel3Layout);
        rmaJPanel3Layout.setHorizontalGroup(
            rmaJPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rmaJPanel3Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(rmaJLabel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(89, 89, 89)
                .addComponent(rmaJLabel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(_southLat, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(rmaJPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rmaJPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(_northLat, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                    .addGroup(rmaJPanel3Layout.createSequentialGroup()
                        .addComponent(rmaJLabel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(_westLon, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18)
                .addComponent(rmaJLabel15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(_eastLon, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        rmaJPanel3Layout.setVerticalGroup(
            rmaJPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rmaJPanel3Layout.createSequentialGroup()
                .addGroup(rmaJPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(_northLat, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rmaJLabel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rmaJLabel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(_southLat, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(rmaJPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(rmaJLabel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(_westLon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rmaJLabel15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(_eastLon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        _downloadButton.setText("Download");
        _downloadButton.addActionListener(new DownloadActionHandler(this));

        _cancelButton.setText("Cancel");
        _cancelButton.addActionListener(new CancelActionHandler(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(_downloadButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(_cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addComponent(rmaJPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(rmaJPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(rmaJPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(rmaJPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rmaJPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(1, 1, 1)
                .addComponent(rmaJPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(_downloadButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(_cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        pack();
    }

    private void chooseFileAndDownload(ActionEvent evt) {
        String fileName;
        JFileChooser jfc = new JFileChooser();  //Allow user to choose where we put the file
        
        jfc.showSaveDialog(null);
        
        // The download starts only if a file was selected. With no selection nothing is written.
        if(jfc.getSelectedFile() != null)
        {
            fileName = jfc.getSelectedFile().getAbsolutePath();
            if(!fileName.endsWith(".grib2"))
            {
                // The dot test looks only at the text after the last separator, so a dot in a
                // folder name is not taken as an extension. For example, "out.txt" becomes
                // "out.grib2" and "data.v2" + separator + "out" becomes "...out.grib2".
                if(fileName.substring(fileName.lastIndexOf(File.separator)).contains("."))
                {//Replace the existing extension
                    fileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".grib2";
                }
                else
                {//If there is no extention, just append extension... no harm no foul
                    fileName = fileName+".grib2";
                }
            }

            downloadGrib(fileName);//Download Hrrr File
        }
    }
    
    private void onStartDateChanged(ActionEvent evt) {
        
        // Index 0 is today's UTC date because initValues adds it first. Hours are limited so that
        // no file newer than an hour before now is requested. For example, at 14 UTC curHr is 13
        // and the items are "0" to "12".
        if(_startDateCombo.getSelectedIndex() == 0) //We might want to limit time options so we don't go into the future
        {
            //Identify the current hour
            SimpleDateFormat sdf = new SimpleDateFormat("HH");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Integer curHr = Integer.valueOf(sdf.format(new Date()));
            curHr -= 1;           //Get a file that is an hour old currently to ensure it is there
            if(curHr < 1 && _startDateCombo.getItemCount() > 1)
            {//No hour of today is old enough yet, so offer all hours of yesterday
                _startDateCombo.setSelectedIndex(1);
                curHr = 24;
            }
            
            _startHourCombo.removeAllItems();     //Clear the start hour combo box
            for(int i = 0; i < curHr; i++)
            {
                _startHourCombo.addItem(String.valueOf(i)); //Populate combo box with appropriate time values
            }//Should only display times up to the hour before current
            
        }
        else
        {//Else add all time steps to combo box...
            _startHourCombo.removeAllItems();     //Clear the start hour combo box
            // Earlier dates offer all hours "0" to "23", unpadded.
            for(int i = 0; i < 24; i++)
            {
                _startHourCombo.addItem(String.valueOf(i)); //Populate combo box with appropriate time values
            }//Should display all 24 possible time steps
        }
    }
    
    /**
     * Runs when north latitude loses focus: the south latitude maximum follows the north value.
     * For example, north 50 caps south at 50.
     */
    private void updateSouthLatMax(FocusEvent evt) {
        ((RmaJDecimalField) _southLat).setMaxValue(((RmaJDecimalField) _northLat).getValue()); //South Latitude should always be less than north
    }
    
    /**
     * Runs when south latitude loses focus: the north latitude minimum follows the south value.
     * For example, south 30 sets north's floor to 30.
     */
    private void updateNorthLatMin(FocusEvent evt) {
        ((RmaJDecimalField) _northLat).setMinValue(((RmaJDecimalField) _southLat).getValue()); //North Latitude always greater than south
    }
    
    /**
     * Runs when west longitude loses focus: the east longitude minimum follows the west value.
     */
    private void updateEastLonMin(FocusEvent evt) {
        ((RmaJDecimalField) _eastLon).setMinValue(((RmaJDecimalField) _westLon).getValue()); //East Longitude always greater than west
    }
    
    /**
     * Runs when east longitude loses focus: the west longitude maximum follows the east value.
     */
    private void updateWestLonMax(FocusEvent evt) {
        ((RmaJDecimalField) _westLon).setMaxValue(((RmaJDecimalField) _eastLon).getValue()); //West Longitude always less than east
    }
    
    private void onCancel(ActionEvent e) {
        this.dispose();//Dispose of the dialog
    }
    
    /**
     * Retreives a grib2 file from the NOAA NOMADS HRRR filter service.
     * 
     * @param outputPath path to which the file will be downloaded
     */
    private void downloadGrib(String outputPath){
        String request = requestAddress((String)_startDateCombo.getSelectedItem(), (String)_startHourCombo.getSelectedItem(),
                _leadTimeCombo.getSelectedItem().toString(), _parameterCombo.getSelectedItem().toString(),
                ((RmaJDecimalField)_westLon).getText(), ((RmaJDecimalField)_eastLon).getText(),
                ((RmaJDecimalField)_northLat).getText(), ((RmaJDecimalField)_southLat).getText());
        
        ProgressDialog progDialog = new ProgressDialog((Frame)this.getParent(), true);
        progDialog.setName("HRRR Download Progress");
        // The dialog is hidden while the download blocks. The IOException branch shows it again so
        // the user can change settings and retry.
        this.setVisible(false);
        
        try
        {
            fetch(request, outputPath);
            // The dialog is disposed only after the whole stream has been written.
            this.dispose();
        }
        catch (MalformedURLException mue) {
            Logger.getLogger(HrrrSelectionDialog.class.getName()).log(Level.SEVERE, null, mue);
        }
        catch (IOException ioe) {
            JOptionPane.showMessageDialog(this, "Download Failed", "Download Error", JOptionPane.ERROR_MESSAGE);
            this.setVisible(true);
            Logger.getLogger(HrrrSelectionDialog.class.getName()).log(Level.SEVERE, null, ioe);
        }
    }
    
    /**
     * The filter service request for a start date (MM-dd-yyyy, UTC), start hour, lead time in
     * hours, parameter name and the west, east, north and south bounds as typed. The base address
     * is the system property {@link #LOCATION_PROPERTY}, by default the NOMADS filter service.
     */
    static String requestAddress(String startDate, String hour, String leadHours, String parameter,
            String west, String east, String north, String south){
        initParamMaps();
        //URL Prefix to the files
        String location = System.getProperty(LOCATION_PROPERTY, "http://nomads.ncep.noaa.gov/cgi-bin/filter_hrrr_2d.pl?file=");
        String elev;
        String variable;
        String region;
        String directory;
        HecTime selDate = new HecTime(startDate);
        Integer lead = Integer.valueOf(leadHours);
        String leadTime = "";
        String file; //This field does not contain a directory. Configured this way to contain the filename& (grib2- subfile)
        
        //Format Lead Time hour into 2-digit string
        if(lead < 10){
            leadTime = "0"+lead.toString();
        }
        else{
            leadTime = lead.toString();
        }
        
        //Format listed hour into 2-digit string
        if(Integer.valueOf(hour) < 10)
            hour = "0"+hour;
        
        //Single File Name
        file = "hrrr.t"+hour+"z.wrfsfcf"+leadTime+".grib2"+separator;
        //Elevation for File Download Filtering
        elev = Elev_Map.get(parameter)+"=on"+separator;
        //Variable/Paramter for FIle DOwnload Filtering
        variable = "var_"+Param_Map.get(parameter)+"=on"+separator;
        //Subregion for File Download Filtering
        region = "leftlon="+west+separator+"rightlon="+east+
                separator+"toplat="+north+separator+"bottomlat="+south+separator;
        // The subregion flag is sent only when some bound differs from the full defaults of 0,
        // 360, -90 and 90. For example, west 250 with the other three at their defaults gives
        // "subregion=&leftlon=250&rightlon=360&toplat=90&bottomlat=-90&". When all four are at
        // their defaults, the bounds go out without the flag.
        if(Double.valueOf(east) < 360  || Double.valueOf(west) > 0 || 
                Double.valueOf(south) > -90 || Double.valueOf(north) < 90){
            region = "subregion="+separator+region;
        }
        //Folder within the Project Archive (directory corresponds to file time)
        directory = "dir=%2Fhrrr."+selDate.date(-13).replace("-", ""); //submit time is the directory name
        // Every part before directory ends with the separator, and directory comes last
        // without one, so this concatenation order keeps the query well formed.
        return location + file + elev + variable + region + directory;
    }
    
    /**
     * Copies what the address serves into the output file, replacing any file there.
     */
    static void fetch(String request, String outputPath) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        try //Try to download the file... including buffering for larger more manageable read bites
        {
            URL url = new URL(request);
            is = url.openConnection().getInputStream();
            // FileOutputStream replaces any existing file at this path.
            fos = new FileOutputStream(outputPath);
            int one;
            byte[] bytes = new byte[biteSize];
            // read returns -1 only at end of stream. Only the count actually read is written,
            // because a read can fill less than the whole buffer.
            while((one = is.read(bytes)) != -1)
            {
                fos.write(bytes, 0, one);
            }
        }
        finally
        {
            // Closing in finally releases both streams on success and on failure. Either one may
            // still be null if the connection or file open failed.
            try{
                if(is != null)
                    is.close();
                if(fos != null)
                    fos.close();
            }
            catch(IOException ioe){
               Logger.getLogger(HrrrSelectionDialog.class.getName()).log(Level.SEVERE, null, ioe); 
            }
        }
    }
    
    //Initialize the Hashmaps...
    private static void initParamMaps(){
        Elev_Map.put(Precip_Name, Surface_Elevation);
        Elev_Map.put(Temp_Name, TwoMeter_Elevation);
        Elev_Map.put(Wind_Name, TenMeter_Elevation);
        Param_Map.put(Precip_Name, Precip_Param);
        Param_Map.put(Temp_Name, Temp_Param);
        Param_Map.put(Wind_Name, Wind_Param);
    }
    
    @Override
    public void cancelTask(boolean bln) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isTaskCancelled() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void addStatusEventListener(IStatusChangeListener iscl) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeStatusEventListener(IStatusChangeListener iscl) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean sendStatusEvent(ICancellableEvent ice) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    //Entry points used by the listener classes of this package
    static void relayStartDateAction(HrrrSelectionDialog dialog, ActionEvent evt) {
        dialog.onStartDateChanged(evt);
    }

    static void relayNorthLatFocusLost(HrrrSelectionDialog dialog, FocusEvent evt) {
        dialog.updateSouthLatMax(evt);
    }

    static void relayWestLonFocusLost(HrrrSelectionDialog dialog, FocusEvent evt) {
        dialog.updateEastLonMin(evt);
    }

    static void relayEastLonFocusLost(HrrrSelectionDialog dialog, FocusEvent evt) {
        dialog.updateWestLonMax(evt);
    }

    static void relaySouthLatFocusLost(HrrrSelectionDialog dialog, FocusEvent evt) {
        dialog.updateNorthLatMin(evt);
    }

    static void relayDownloadAction(HrrrSelectionDialog dialog, ActionEvent evt) {
        dialog.chooseFileAndDownload(evt);
    }

    static void relayCancelAction(HrrrSelectionDialog dialog, ActionEvent evt) {
        dialog.onCancel(evt);
    }

}
