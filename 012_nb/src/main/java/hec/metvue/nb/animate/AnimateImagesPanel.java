/*
 * Plays back a list of images held in an AnimationSettings object, stretching each one into an
 * inner drawing panel, and lets the user step through, scrub, hide or redraw the images. Rendering
 * runs on its own thread, started by startImageCreateThread, and progress reports are moved onto
 * the Swing event thread before any control is touched. Two Swing timers both report to
 * actionPerformed: a repeating one picks the next drawable image in loop or rock order and moves
 * the selection slider, and a one-shot one holds playback for the cycle delay at the end of each
 * cycle. Moving the slider is what draws an image, through onImageSelected. Package-level static
 * helpers expose private handlers and state to the listener and task objects, which are built with
 * this panel. The speed, cycle delay, redraw-on-resize, playing and loop settings are static, so
 * every panel shares them and a new panel starts with the last choices made.
 */
package hec.metvue.nb.animate;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;

public class  AnimateImagesPanel
   extends
      JPanel
   implements
      ActionListener
{

   /**
    * Last speed slider value, shared by all panels. Integer.MIN_VALUE marks it as never set: the
    * constructor treats any value below the slider minimum that way and uses minimum plus maximum
    * instead, -50 + 300 = 250.
    */
   private static int DefaultAnimationSpeedSetting = Integer.MIN_VALUE;
   /**
    * Cycle pause in seconds. It is copied from the spinner whenever the spinner changes and
    * restored into each new panel's spinner, but the pause itself reads the spinner, not this
    * field.
    */
   private static double CycleDelay = 1.0D;
   /**
    * Redraw-on-resize choice shared across panels; while it is off, refreshControlStates enables
    * the manual Redraw button instead.
    */
   private static boolean AutoRedrawOnResize = true;
   /**
    * True while animation is playing. Because it is static, a panel built after another was left
    * playing starts its timer at once, and its button shows Stop.
    */
   private static boolean StartButtonMode = false;
   /**
    * True for loop order, false for rock (back and forth) order. The button is labelled with the
    * other mode, the one a click switches to.
    */
   private static boolean LoopButtonMode = true;

   /**
    * Holds the image list and each entry's image, enabled and source fields; it is null only when
    * the panel is built with the no-argument constructor.
    */
   private final AnimationSettings _imageInfoContainer;
   /**
    * Count of images processed so far. It is written and advanced only through the static helpers
    * and is shown as the progress bar value by updateProgress.
    */
   private int _processingImageNumber = 0;
   /**
    * Repeating playback timer. startImageTimer always sets its real delay before starting it, and
    * both timers report to actionPerformed, which tells them apart by event source.
    */
   private Timer _interImageTimer = new Timer( Integer.MAX_VALUE,
         this );
   /**
    * One-shot timer that ends the pause between cycles; startCycleTimer sets its initial delay
    * from the spinner before each start.
    */
   private Timer _cycleStartImageTimer = new Timer( Integer.MAX_VALUE,
         this );
   /**
    * Index of the image last reached by playback or drawn from the slider. -1 means before the
    * first image, so the next increment in loop mode lands on 0.
    */
   private int _currentImageShowing = -1;
   /**
    * Cleared by startCycleTimer and set again when the cycle timer fires, so any playback tick
    * during the pause is ignored.
    */
   private boolean _okToIncrementImage = true;
   /**
    * Current rendering task, kept so that a new run or disposal can tell it to stop.
    */
   private ImageCreateTask _imageCreationTask = null;
   private boolean _firstImageCreationRun = true;
   /**
    * Drawing panel size captured when a creation thread starts; it stays null until the first
    * start.
    */
   private Dimension _imageSize;
   /**
    * Rock-mode direction, flipped at either end of the list; it is kept when the user switches
    * modes.
    */
   private boolean _rockDirectionUp = true;


   /**
    * Builds the controls only. No settings are attached, no resize listener is added, and the
    * timers, the slider range and the static settings are left untouched.
    */
   public AnimateImagesPanel()
   {
      _imageInfoContainer = null;
      initComponents();
   }

   /**
    * Order matters here. initComponents creates the controls and attaches their listeners first,
    * so setting the slider and spinner values afterwards fires those listeners, which write the
    * values back into the static settings and, if playing, start the timer.
    */
   public AnimateImagesPanel(
         final AnimationSettings imageInfo )
   {
      _imageInfoContainer = imageInfo;
      initComponents();
      addComponentListener( new PanelResizeListener( this, null ) );
      // Widens the range set in initComponents (minimum 1), so speed runs from -50, a delay of
      // about 3.2 s between images, up to 300; see startImageTimer for the formula.
      jSliderAnimationSpeed.setMinimum( -50 );
      jSliderAnimationSpeed.setMaximum( 300 );
      // A never-set default falls back to 250 (minimum plus maximum), which gives a 2 ms delay:
      // 1000 / 10^2.5 is 3.16, truncated to 3, minus 1.
      jSliderAnimationSpeed.setValue( DefaultAnimationSpeedSetting
            < jSliderAnimationSpeed.getMinimum()
                  ? jSliderAnimationSpeed.getMinimum()
                        + jSliderAnimationSpeed.getMaximum()
                  : DefaultAnimationSpeedSetting );
      jSpinnerDelayTime.setValue( CycleDelay );
      jCheckBoxRedraw.setSelected( AutoRedrawOnResize );
      // Coalescing collapses queued ticks into one, so a slow draw does not cause a burst of
      // catch-up frames.
      _interImageTimer.setRepeats( true );
      _interImageTimer.setCoalesce( true );
      // Resumes playback when the shared mode shows that a panel was left playing.
      if( StartButtonMode )
      {
         startImageTimer();
      }
      // Fires once per pause; the timer is restarted at the end of every cycle.
      _cycleStartImageTimer.setRepeats( false );
      _cycleStartImageTimer.setCoalesce( true );

      // Brings the button labels and enabled states in line with the static modes, since
      // initComponents labelled the buttons with fixed text.
      refreshControlStates();
   }

   /**
    * Replaces any running creation task with a new one on its own thread. The old task is told to
    * die(true) first, and the drawing panel size is captured before the new task is built, so the
    * new task sees the current size. The thread name includes the start time.
    */
   public void startImageCreateThread()
   {
      if( _imageCreationTask != null )
      {
         _imageCreationTask.die( true );
      }
      _imageSize = jPanelImage.getSize();
      _imageCreationTask = new ImageCreateTask( this );
      new Thread( _imageCreationTask,
            "Image creation animation thread started " + new Date() ).start();
   }

   /**
    * Stops the creation task when the panel is collected, then releases the timers through
    * dispose.
    */
   @Override
   protected void finalize() throws Throwable
   {
      super.finalize();
      if( _imageCreationTask != null )
      {
         _imageCreationTask.die( false );
      }
      dispose();
   }

   /**
    * Stops and drops both timers and tells the task to die(false). Once the timers are null,
    * startImageTimer and startCycleTimer return early, so playback cannot be started again.
    */
   public void dispose()
   {
      if( _interImageTimer != null )
      {
         _interImageTimer.stop();
      }
      if( _cycleStartImageTimer != null )
      {
         _cycleStartImageTimer.stop();
      }
      _interImageTimer = null;
      _cycleStartImageTimer = null;
      if( _imageCreationTask != null )
      {
         _imageCreationTask.die( false );
      }
   }

   /**
    * Each button is labelled with the action a click performs. The stepping buttons and the image
    * slider are disabled while playing, so manual moves do not compete with the timer, and Redraw
    * is enabled only when automatic redraw on resize is off.
    */
   private void refreshControlStates()
   {
      jButtonStartStop.setText( StartButtonMode
            ? "Stop"
            : "Start" );
      jButtonRockLoop.setText( LoopButtonMode
            ? "Rock"
            : "Loop" );
      jButtonFirstImage.setEnabled( !StartButtonMode );
      jButtonLastImage.setEnabled( !StartButtonMode );
      jButtonNextImage.setEnabled( !StartButtonMode );
      jButtonPreviousImage.setEnabled( !StartButtonMode );
      jSliderSelectImage.setEnabled( !StartButtonMode );
      jButtonRedraw.setEnabled( !jCheckBoxRedraw.isSelected() );
   }

   /**
    * Handles ticks from both timers. A playback tick does nothing during a cycle pause or when
    * there are no images. Otherwise it steps the index in loop or rock order until it lands on a
    * drawable image, meaning its image is present and it is either enabled or hidden images are
    * included, then moves the slider there so the slider listener draws it.
    */
   @Override
   public void actionPerformed(
         final ActionEvent e )
   {
      boolean foundVisibleImage = false;
      int firstInvisibleImage = -1;
      if( e.getSource() == _interImageTimer )
      {
         if( !_okToIncrementImage )
         {
            return;
         }
         if( _imageInfoContainer.getImages().isEmpty() )
         {
            return;
         }
         // Each pass advances one step. The first undrawable index is remembered; reaching it
         // again means the whole cycle holds nothing drawable, so the search stops without moving
         // the slider.
         do
         {
            if( LoopButtonMode )
            {
               // Loop order wraps with modulo. With 3 images, index 2 becomes 3 % 3 = 0, and the
               // starting value -1 becomes 0.
               ++_currentImageShowing;
               _currentImageShowing
                     = _currentImageShowing
                     % _imageInfoContainer.getImages().size();
               // Reaching the last index starts the pause. The current search still finishes, and
               // later ticks are skipped until the cycle timer fires.
               if( _currentImageShowing
                     == _imageInfoContainer.getImages().size() - 1 )
               {
                  startCycleTimer();
               }
            }
            else
            {
               // Rock order with 3 images runs 0, 1, 2, 1, 0, 1 and so on. Arriving at 0 turns it
               // upward and starts the pause; arriving at the last index turns it downward.
               if( _rockDirectionUp )
               {
                  ++_currentImageShowing;
               }
               else
               {
                  --_currentImageShowing;
               }
               if( _currentImageShowing == 0 )
               {
                  _rockDirectionUp = true;
                  startCycleTimer();
               }
               else if( _currentImageShowing
                     >= _imageInfoContainer.getImages().size() - 1 )
               {
                  _rockDirectionUp = false;
               }
            }
            // An index outside the list ends the search without drawing anything.
            if( _currentImageShowing >= 0
                  && _currentImageShowing < _imageInfoContainer.getImages().
                  size() )
            {
               if( _imageInfoContainer.getImages().get( _currentImageShowing
                     ).image != null
                     && (_imageInfoContainer.getImages().get(
                     _currentImageShowing
                           ).enabled
                           || jCheckBoxIncludeHiddenImages.isSelected()) )
               {
                  foundVisibleImage = true;
               }
               else if( firstInvisibleImage < 0 )
               {
                  firstInvisibleImage = _currentImageShowing;
               }
               else
               {
                  if( firstInvisibleImage == _currentImageShowing )
                  {
                     break;
                  }
               }
            }
            else
            {
               break;
            }
         }
         while( !foundVisibleImage );
         // Only a found image moves the slider; if every image was skipped, the display stays as
         // it was.
         if( foundVisibleImage
               && _imageInfoContainer.getImages().get( _currentImageShowing
               ).image != null )
         {
            // a slider left at the same image (a single one) fires no change, so it is drawn here
            if( jSliderSelectImage.getValue() == _currentImageShowing )
            {
               onImageSelected( null );
            }
            jSliderSelectImage.setValue( _currentImageShowing );
         }
      }
      else if( e.getSource() == _cycleStartImageTimer )
      {
         // End of a pause. Loop order restarts from -1 so that the next tick shows index 0, while
         // rock order keeps its place and direction. Ticks are then allowed again.
         if( LoopButtonMode )
         {
            _currentImageShowing = -1;
         }
         _okToIncrementImage = true;
      }
   }

   /**
    * Draws straight onto the drawing panel's graphics and stretches the image to fill it. Width
    * and height scale separately, so an 800x600 image in a 400x200 panel gets factors 0.5 and
    * 0.333 and its proportions change. A null image draws nothing; any failure returns quietly,
    * and the finally block still disposes the graphics.
    */
   private void drawImage(
         final BufferedImage image )
   {
      if( image != null )
      {
         Graphics2D g2d = null;
         try
         {
            AffineTransform xform
                  = AffineTransform.getScaleInstance(
                        (double) jPanelImage.getWidth() / image.getWidth(),
                        (double) jPanelImage.getHeight() / image.getHeight() );
            g2d = (Graphics2D) jPanelImage.getGraphics();
            g2d.drawImage( image,
                  xform,
                  null );
         }
         catch( Exception e )
         {
            return;
         }
         finally
         {
            g2d.dispose();
         }
      }
   }

   /**
    * This method is called from within the constructor to initialize the form.
    */
   @SuppressWarnings( "unchecked" )
   private void initComponents()
   {
      jPanelImage = new JPanel();
      jButtonStartStop = new JButton();
      jButtonRockLoop = new JButton();
      jButtonPreviousImage = new JButton();
      jButtonNextImage = new JButton();
      jButtonFirstImage = new JButton();
      jButtonLastImage = new JButton();
      jSliderAnimationSpeed = new JSlider();
      jSliderSelectImage = new JSlider();
      jCheckBoxDrawSelectedImage = new JCheckBox();
      jTextFieldInfo = new JTextField();
      jLabel1 = new JLabel();
      jProgressBarImageProcessing = new JProgressBar();
      jCheckBoxRedraw = new JCheckBox();
      jSpinnerDelayTime = new JSpinner();
      jLabelDelayTime = new JLabel();
      jButtonRedraw = new JButton();
      jCheckBoxIncludeHiddenImages = new JCheckBox();

      // The drawing panel has no children. Its empty layout only gives it a preferred height of
      // 258, which stretches with the panel.
      jPanelImage.setMinimumSize( new Dimension( 10, 10 ) );

      GroupLayout jPanelImageLayout = new GroupLayout( jPanelImage );
      jPanelImage.setLayout( jPanelImageLayout );
      jPanelImageLayout.setHorizontalGroup(
            jPanelImageLayout.createParallelGroup( GroupLayout.Alignment.LEADING )
            .addGap( 0, 0, Short.MAX_VALUE )
      );
      jPanelImageLayout.setVerticalGroup(
            jPanelImageLayout.createParallelGroup( GroupLayout.Alignment.LEADING )
            .addGap( 0, 258, Short.MAX_VALUE )
      );

      jButtonStartStop.setText( "Start" );
      // Each control gets its own listener object built with this panel.
      jButtonStartStop.addActionListener( new StartStopButtonListener( this ) );

      jButtonRockLoop.setText( "Rock" );
      jButtonRockLoop.addActionListener( new RockLoopButtonListener( this ) );

      jButtonPreviousImage.setIcon( new ImageIcon(
            getClass().getResource(
            "/hec/metvue/nb/resources/icons/leftArrow.png" ) ) );
      jButtonPreviousImage.setToolTipText(
            "<html>Shift timespan one increment earlier</html>" );
      jButtonPreviousImage.setBorder( null );
      jButtonPreviousImage.setContentAreaFilled( false );
      jButtonPreviousImage.setFocusPainted( false );
      jButtonPreviousImage.setFocusable( false );
      jButtonPreviousImage.addActionListener(
            new PreviousImageButtonListener( this ) );

      jButtonNextImage.setIcon( new ImageIcon(
            getClass().getResource(
            "/hec/metvue/nb/resources/icons/rightArrow.png" ) ) );
      jButtonNextImage.setToolTipText(
            "<html>Shift timespan one increment earlier</html>" );
      jButtonNextImage.setBorder( null );
      jButtonNextImage.setContentAreaFilled( false );
      jButtonNextImage.setFocusPainted( false );
      jButtonNextImage.setFocusable( false );
      jButtonNextImage.addActionListener( new NextImageButtonListener( this ) );

      jButtonFirstImage.setIcon( new ImageIcon(
            getClass().getResource(
            "/hec/metvue/nb/resources/icons/leftArrowRewind.png" ) ) );
      jButtonFirstImage.setToolTipText(
            "<html>Shift timespan one increment earlier</html>" );
      jButtonFirstImage.setBorder( null );
      jButtonFirstImage.setContentAreaFilled( false );
      jButtonFirstImage.setFocusPainted( false );
      jButtonFirstImage.setFocusable( false );
      jButtonFirstImage.addActionListener( new FirstImageButtonListener( this ) );

      jButtonLastImage.setIcon( new ImageIcon(
            getClass().getResource(
            "/hec/metvue/nb/resources/icons/rightArrowFastForward.png" ) ) );
      jButtonLastImage.setToolTipText(
            "<html>Shift timespan one increment earlier</html>" );
      jButtonLastImage.setBorder( null );
      jButtonLastImage.setContentAreaFilled( false );
      jButtonLastImage.setFocusPainted( false );
      jButtonLastImage.setFocusable( false );
      jButtonLastImage.addActionListener( new LastImageButtonListener( this ) );

      // The full constructor widens this minimum of 1 to -50; the no-argument constructor keeps
      // it.
      jSliderAnimationSpeed.setMinimum( 1 );
      jSliderAnimationSpeed.setToolTipText( "" );
      jSliderAnimationSpeed.setPreferredSize( new Dimension( 100, 23 ) );
      jSliderAnimationSpeed.addChangeListener(
            new AnimationSpeedChangeListener( this ) );

      jSliderSelectImage.setToolTipText( "Slide to image" );
      jSliderSelectImage.setPreferredSize( new Dimension( 100, 23 ) );
      jSliderSelectImage.addChangeListener(
            new SelectImageChangeListener( this ) );

      jCheckBoxDrawSelectedImage.setText( "Draw Selected Image" );
      jCheckBoxDrawSelectedImage.addActionListener(
            new DrawSelectedImageCheckBoxListener( this ) );

      jTextFieldInfo.setEditable( false );

      jLabel1.setText( "Speed:" );

      jCheckBoxRedraw.setText( "Redraw on Resize" );
      jCheckBoxRedraw.addActionListener( new RedrawCheckBoxListener( this ) );

      // Cycle delay in seconds: it starts at 1.0, cannot go below 0, has no upper limit and steps
      // by 0.1. startCycleTimer and onDelayChanged cast the value to Double, which matches this
      // model's Double values.
      jSpinnerDelayTime.setModel( new SpinnerNumberModel( Double.valueOf( 1.0 ),
            Double.valueOf( 0.0 ), null, Double.valueOf( 0.1 ) ) );
      jSpinnerDelayTime.setToolTipText( "Delay time in seconds" );
      jSpinnerDelayTime.addChangeListener( new DelayTimeChangeListener( this ) );

      jLabelDelayTime.setText( "Cycle Delay:" );

      jButtonRedraw.setText( "Redraw" );
      jButtonRedraw.addActionListener( new RedrawButtonListener( this ) );

      // Read at every step: when it is checked, disabled images are shown and stepped onto like
      // enabled ones.
      jCheckBoxIncludeHiddenImages.setText( "Include Hidden Images" );

      // From top to bottom: the drawing panel, a row of play controls around the image slider, the
      // delay and speed row, two checkbox rows, the info field and the progress bar.
      GroupLayout layout = new GroupLayout( this );
      this.setLayout( layout );
      layout.setHorizontalGroup(
            layout.createParallelGroup( GroupLayout.Alignment.LEADING )
            .addComponent( jTextFieldInfo )
            .addComponent( jProgressBarImageProcessing, GroupLayout.DEFAULT_SIZE,
            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
            .addComponent( jPanelImage, GroupLayout.DEFAULT_SIZE,
            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
            .addGroup( layout.createSequentialGroup()
            .addGroup( layout.createParallelGroup( GroupLayout.Alignment.LEADING
            )
            .addGroup( layout.createSequentialGroup()
            .addContainerGap()
            .addGroup( layout.createParallelGroup( GroupLayout.Alignment.LEADING
            )
            .addGroup( layout.createSequentialGroup()
            .addComponent( jButtonStartStop )
            .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
            .addComponent( jButtonRockLoop )
            .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
            .addComponent( jButtonFirstImage )
            .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
            .addComponent( jButtonPreviousImage ) )
            .addGroup( layout.createSequentialGroup()
            .addComponent( jLabelDelayTime )
            .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
            .addComponent( jSpinnerDelayTime,
            GroupLayout.PREFERRED_SIZE, 64,
            GroupLayout.PREFERRED_SIZE )
            .addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED )
            .addComponent( jLabel1 ) ) )
            .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
            .addGroup( layout.createParallelGroup( GroupLayout.Alignment.LEADING
            )
            .addComponent( jSliderSelectImage, GroupLayout.DEFAULT_SIZE, 151,
            Short.MAX_VALUE )
            .addComponent( jSliderAnimationSpeed, GroupLayout.DEFAULT_SIZE,
            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) )
            .addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED )
            .addComponent( jButtonNextImage )
            .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
            .addComponent( jButtonLastImage ) )
            .addGroup( layout.createSequentialGroup()
            .addGroup( layout.createParallelGroup( GroupLayout.Alignment.LEADING )
            .addGroup( layout.createSequentialGroup()
            .addComponent( jCheckBoxIncludeHiddenImages )
            .addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED )
            .addComponent( jCheckBoxDrawSelectedImage ) )
            .addGroup( layout.createSequentialGroup()
            .addComponent( jCheckBoxRedraw )
            .addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED )
            .addComponent( jButtonRedraw ) ) )
            .addGap( 0, 0, Short.MAX_VALUE ) ) )
            .addContainerGap() )
      );
      layout.setVerticalGroup(
            layout.createParallelGroup( GroupLayout.Alignment.LEADING )
            .addGroup( layout.createSequentialGroup()
            .addComponent( jPanelImage, GroupLayout.DEFAULT_SIZE,
            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
            .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
            .addGroup( layout.createParallelGroup( GroupLayout.Alignment.CENTER )
            .addComponent( jButtonStartStop )
            .addComponent( jButtonLastImage )
            .addComponent( jSliderSelectImage,
            GroupLayout.PREFERRED_SIZE,
            GroupLayout.DEFAULT_SIZE,
            GroupLayout.PREFERRED_SIZE )
            .addComponent( jButtonFirstImage )
            .addComponent( jButtonPreviousImage )
            .addComponent( jButtonRockLoop )
            .addComponent( jButtonNextImage ) )
            .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
            .addGroup( layout.createParallelGroup( GroupLayout.Alignment.LEADING )
            .addComponent( jSliderAnimationSpeed,
            GroupLayout.PREFERRED_SIZE,
            GroupLayout.DEFAULT_SIZE,
            GroupLayout.PREFERRED_SIZE )
            .addGroup( layout.createParallelGroup( GroupLayout.Alignment.BASELINE )
            .addComponent( jLabel1 )
            .addComponent( jLabelDelayTime )
            .addComponent( jSpinnerDelayTime,
            GroupLayout.PREFERRED_SIZE,
            GroupLayout.DEFAULT_SIZE,
            GroupLayout.PREFERRED_SIZE ) ) )
            .addGap( 7, 7, 7 )
            .addGroup( layout.createParallelGroup( GroupLayout.Alignment.BASELINE )
            .addComponent( jCheckBoxIncludeHiddenImages )
            .addComponent( jCheckBoxDrawSelectedImage ) )
            .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
            .addGroup( layout.createParallelGroup( GroupLayout.Alignment.BASELINE )
            .addComponent( jCheckBoxRedraw )
            .addComponent( jButtonRedraw ) )
            .addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED )
            .addComponent( jTextFieldInfo,
            GroupLayout.PREFERRED_SIZE,
            GroupLayout.DEFAULT_SIZE,
            GroupLayout.PREFERRED_SIZE )
            .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
            .addComponent( jProgressBarImageProcessing,
            GroupLayout.PREFERRED_SIZE,
            GroupLayout.DEFAULT_SIZE,
            GroupLayout.PREFERRED_SIZE ) )
      );
   }

   /**
    * Flips the shared playing mode, relabels the controls, then starts or stops the playback
    * timer. The cycle timer is left alone, so a pending pause still ends and allows ticks again.
    */
   private void toggleStartStop(
         final ActionEvent evt )
   {
      StartButtonMode = !StartButtonMode;
      refreshControlStates();
      if( StartButtonMode )
      {
         startImageTimer();
      }
      else
      {
         stopImageTimer();
      }
   }

   /**
    * Takes effect on the next tick. The index and the rock direction carry over, so switching to
    * loop partway through continues from the current image.
    */
   private void toggleLoopMode(
         final ActionEvent evt )
   {
      LoopButtonMode = !LoopButtonMode;
      refreshControlStates();
   }

   /**
    * Scans upward from the slider minimum for the first enabled image; with hidden images
    * included, the scan condition fails at once and the first index is taken. If no image
    * qualifies, the index runs past the maximum and the slider is left unchanged. Moving the
    * slider draws through its change listener, but choosing the index already selected fires no
    * change.
    */
   private void selectFirstVisibleImage(
         final ActionEvent evt )
   {
      int imageIndex = jSliderSelectImage.getMinimum();
      for( ; imageIndex >= 0
            && imageIndex <= jSliderSelectImage.getMaximum()
            && !jCheckBoxIncludeHiddenImages.isSelected()
            && !_imageInfoContainer.getImages().get( imageIndex ).enabled;
           ++imageIndex )
      {
      }
      if( imageIndex >= 0
            && imageIndex <= jSliderSelectImage.getMaximum() )
      {
         jSliderSelectImage.setValue( imageIndex );
      }
   }

   /**
    * Scans downward from one below the current slider value. At index 0, or when no earlier image
    * is enabled, the index falls to -1 and nothing moves.
    */
   private void selectPreviousVisibleImage(
         final ActionEvent evt )
   {
      int imageIndex = jSliderSelectImage.getValue() - 1;
      for( ; imageIndex >= 0
            && imageIndex <= jSliderSelectImage.getMaximum()
            && !jCheckBoxIncludeHiddenImages.isSelected()
            && !_imageInfoContainer.getImages().get( imageIndex ).enabled;
           --imageIndex )
      {
      }
      if( imageIndex >= 0
            && imageIndex <= jSliderSelectImage.getMaximum() )
      {
         jSliderSelectImage.setValue( imageIndex );
      }
   }

   /**
    * Scans upward from one above the current value; from the last index the start is already
    * beyond the maximum, so nothing happens.
    */
   private void selectNextVisibleImage(
         final ActionEvent evt )
   {
      int imageIndex = jSliderSelectImage.getValue() + 1;
      for( ; imageIndex >= 0
            && imageIndex <= jSliderSelectImage.getMaximum()
            && !jCheckBoxIncludeHiddenImages.isSelected()
            && !_imageInfoContainer.getImages().get( imageIndex ).enabled;
           ++imageIndex )
      {
      }
      if( imageIndex >= 0
            && imageIndex <= jSliderSelectImage.getMaximum() )
      {
         jSliderSelectImage.setValue( imageIndex );
      }
   }

   /**
    * Scans downward from the slider maximum for the last enabled image.
    */
   private void selectLastVisibleImage(
         final ActionEvent evt )
   {
      int imageIndex = jSliderSelectImage.getMaximum();
      for( ; imageIndex >= 0
            && imageIndex <= jSliderSelectImage.getMaximum()
            && !jCheckBoxIncludeHiddenImages.isSelected()
            && !_imageInfoContainer.getImages().get( imageIndex ).enabled;
           --imageIndex )
      {
      }
      if( imageIndex >= 0
            && imageIndex <= jSliderSelectImage.getMaximum() )
      {
         jSliderSelectImage.setValue( imageIndex );
      }
   }

   /**
    * Stores the checkbox state as the current image's enabled flag, then moves the slider one step
    * on so images can be toggled one after another; that move redraws and reloads the checkbox
    * from the next image. Setting the checkbox that way does not fire this action again, because
    * setSelected raises no action event.
    */
   private void applyDrawSelectedImage(
         final ActionEvent evt )
   {
      int imageIndex = jSliderSelectImage.getValue();
      _imageInfoContainer.getImages().get( imageIndex ).enabled
            = jCheckBoxDrawSelectedImage.isSelected();
      ++imageIndex;
      if( imageIndex >= 0
            && imageIndex <= jSliderSelectImage.getMaximum() )
      {
         jSliderSelectImage.setValue( imageIndex );
      }
      // With accumulated images, the cached image of the toggled index and of every later one is
      // cleared and a new creation run starts; toggling index 2 of 5 clears 2, 3 and 4. On the
      // last image the slider does not move, but clearing still starts at the toggled index.
      if( _imageInfoContainer.isAccumulateImages() )
      {
         for( int i = imageIndex - 1;
              i < _imageInfoContainer.getImages().size();
              ++i )
         {
            _imageInfoContainer.getImages().get( i
                  ).image = null;
         }
         startImageCreateThread();
      }
   }

   /**
    * Stores the choice for all panels and enables or disables the manual Redraw button to match.
    */
   private void toggleAutoRedrawOnResize(
         final ActionEvent evt )
   {
      AutoRedrawOnResize = jCheckBoxRedraw.isSelected();
      refreshControlStates();
   }

   /**
    * Re-renders the images on a fresh creation thread at the drawing panel's current size.
    */
   private void redrawImages(
         final ActionEvent evt )
   {
      startImageCreateThread();
   }

   /**
    * Saves the slider value for later panels. While playing, startImageTimer recomputes the delay,
    * and a running timer uses the new delay from its next tick.
    */
   private void onSpeedChanged(
         final ChangeEvent evt )
   {
      DefaultAnimationSpeedSetting = jSliderAnimationSpeed.getValue();
      if( StartButtonMode )
      {
         startImageTimer();
      }
   }

   /**
    * Only saves the value for later panels; each pause reads the spinner directly in
    * startCycleTimer.
    */
   private void onDelayChanged(
         final ChangeEvent evt )
   {
      CycleDelay = ( (Double) jSpinnerDelayTime.getValue() );
   }

   /**
    * Draws the image at the slider value, or clears the drawing panel if that image is not
    * rendered yet, then shows its source in the info field and its enabled flag in the checkbox.
    * Only a drawn image updates the playback index, so scrubbing to an unrendered image leaves
    * playback where it was.
    */
   private void onImageSelected(
         final ChangeEvent evt )
   {
      final int imageIndex = jSliderSelectImage.getValue();
      // Any exception, such as a slider value beyond the list before updateProgress has sized the
      // slider, ends the method quietly and leaves the info field and checkbox as they were.
      try
      {
         final BufferedImage image = _imageInfoContainer.getImages().get(
               imageIndex
         ).image;
         if( image != null )
         {
            drawImage( image );
            _currentImageShowing = imageIndex;
         }
         else
         {
            Graphics g
                  = jPanelImage.
                  getGraphics();
            try
            {
               g.clearRect(
                     0,
                     0,
                     jPanelImage.
                     getSize().
                     width,
                     jPanelImage.
                     getSize().
                     height
               );
            }
            finally
            {
               g.dispose();
            }
         }
         jTextFieldInfo.setText(
               _imageInfoContainer.getImages().get( imageIndex ).source.
                     toString() );
         jCheckBoxDrawSelectedImage.setSelected(
               _imageInfoContainer.getImages().get( imageIndex ).enabled
         );
      }
      catch( Exception e )
      {
      }
   }

   /**
    * The delay in ms is (int)(1000 / 10^(speed / 100)) - 1, so each 100 slider steps divide it by
    * about ten: speed 0 gives 999, 100 gives 99, 200 gives 9 and -50 gives 3161. An initial delay
    * of 0 makes a fresh start show the next image at once, while a timer that is already running
    * is not restarted, only given the new delay.
    */
   private void startImageTimer()
   {
      if( _interImageTimer == null )
      {
         return;
      }
      final int interImageDelay
            = (int) ( ( 1.0 / Math.pow( 10,
                  (double) ( jSliderAnimationSpeed.getValue() / 100.0 ) ) ) * 1000 ) - 1;
      _interImageTimer.setInitialDelay( 0 );
      _interImageTimer.setDelay( interImageDelay );
      if( !_interImageTimer.isRunning() )
      {
         _interImageTimer.restart();
      }
   }

   private void stopImageTimer()
   {
      if( _interImageTimer != null )
      {
         _interImageTimer.stop();
      }
   }

   /**
    * Starts the pause between cycles: it blocks playback ticks, cancels any pause already pending
    * and arms the one-shot timer with the spinner's seconds converted to milliseconds, so 1.5 s
    * becomes 1500. After dispose the timer is null and nothing, including the block, happens.
    */
   private void startCycleTimer()
   {
      if( _cycleStartImageTimer == null )
      {
         return;
      }
      _okToIncrementImage = false;
      _cycleStartImageTimer.stop();
      _cycleStartImageTimer.setInitialDelay(
            (int) ( (Double) jSpinnerDelayTime.getValue() * 1000 )
      );
      _cycleStartImageTimer.restart();
   }

   /**
    * Cancels a pending pause without allowing ticks again.
    */
   private void stopCycleTimer()
   {
      if( _cycleStartImageTimer != null )
      {
         _cycleStartImageTimer.stop();
      }
   }

   /**
    * On the event thread, resizes the image slider to 0..size-1 and the progress bar to 0..size
    * only when they differ (10 images give 0..9 and 0..10), enables the bar and shows the
    * processed count. From any other thread it posts a PanelLoadRunnable to the event queue
    * instead, so the Swing controls are touched only on the event thread.
    */
   private void updateProgress()
   {
      final int progress = _processingImageNumber;
      if( SwingUtilities.isEventDispatchThread() )
      {
         if( _imageInfoContainer.getImages().size() - 1
               != jSliderSelectImage.getMaximum() )
         {
            jSliderSelectImage.setMinimum( 0 );
            jSliderSelectImage.setMaximum(
                  _imageInfoContainer.getImages().size() - 1 );
         }
         if( _imageInfoContainer.getImages().size()
               != jProgressBarImageProcessing.getMaximum() )
         {
            jProgressBarImageProcessing.setMinimum( 0 );
            jProgressBarImageProcessing.setMaximum(
                  _imageInfoContainer.getImages().size() );
         }
         if( !jProgressBarImageProcessing.isEnabled() )
         {
            jProgressBarImageProcessing.setEnabled( true );
         }
         jProgressBarImageProcessing.setValue( progress );
      }
      else
      {
         SwingUtilities.invokeLater( new PanelLoadRunnable( this ) );
      }
   }

   /**
    * Greys out the progress bar, or posts a PanelDisposeRunnable when called off the event thread.
    */
   private void disableProgress()
   {
      if( SwingUtilities.isEventDispatchThread() )
      {
         jProgressBarImageProcessing.setEnabled( false );
      }
      else
      {
         SwingUtilities.invokeLater( new PanelDisposeRunnable( this ) );
      }
   }

   // Variables declaration - do not modify//GEN-BEGIN:variables
   private JButton jButtonFirstImage;
   private JButton jButtonLastImage;
   private JButton jButtonNextImage;
   private JButton jButtonPreviousImage;
   private JButton jButtonRedraw;
   private JButton jButtonRockLoop;
   private JButton jButtonStartStop;
   private JCheckBox jCheckBoxDrawSelectedImage;
   private JCheckBox jCheckBoxIncludeHiddenImages;
   private JCheckBox jCheckBoxRedraw;
   private JLabel jLabel1;
   private JLabel jLabelDelayTime;
   private JPanel jPanelImage;
   private JProgressBar jProgressBarImageProcessing;
   private JSlider jSliderAnimationSpeed;
   private JSlider jSliderSelectImage;
   private JSpinner jSpinnerDelayTime;
   private JTextField jTextFieldInfo;
   //GEN-END:variables

   static void onStartStopAction(
         final AnimateImagesPanel parent,
         final ActionEvent evt )
   {
      // Package-level static bridges like this one give other classes in the package access to the
      // panel's private handlers and state; each makes a single forwarding call or field access.
      parent.toggleStartStop(
            evt );
   }

   static void onLoopModeAction(
         final AnimateImagesPanel parent,
         final ActionEvent evt )
   {
      parent.toggleLoopMode(
            evt );
   }

   static void onPreviousAction(
         final AnimateImagesPanel parent,
         final ActionEvent evt )
   {
      parent.selectPreviousVisibleImage(
            evt );
   }

   static void onNextAction(
         final AnimateImagesPanel parent,
         final ActionEvent evt )
   {
      parent.selectNextVisibleImage(
            evt );
   }

   static void onFirstAction(
         final AnimateImagesPanel parent,
         final ActionEvent evt )
   {
      parent.selectFirstVisibleImage(
            evt );
   }

   static void onLastAction(
         final AnimateImagesPanel parent,
         final ActionEvent evt )
   {
      parent.selectLastVisibleImage(
            evt );
   }

   static void onSpeedChange(
         final AnimateImagesPanel parent,
         final ChangeEvent evt )
   {
      parent.onSpeedChanged(
            evt );
   }

   static void onSelectImageChange(
         final AnimateImagesPanel parent,
         final ChangeEvent evt )
   {
      parent.onImageSelected(
            evt );
   }

   static void onDrawSelectedAction(
         final AnimateImagesPanel parent,
         final ActionEvent evt )
   {
      parent.applyDrawSelectedImage(
            evt );
   }

   static void onRedrawToggleAction(
         final AnimateImagesPanel parent,
         final ActionEvent evt )
   {
      parent.toggleAutoRedrawOnResize(
            evt );
   }

   static void onDelayChange(
         final AnimateImagesPanel parent,
         final ChangeEvent evt )
   {
      parent.onDelayChanged(
            evt );
   }

   static void onRedrawAction(
         final AnimateImagesPanel parent,
         final ActionEvent evt )
   {
      parent.redrawImages(
            evt );
   }

   static void updateProgressBar(
         final AnimateImagesPanel parent )
   {
      parent.updateProgress();
   }

   static void disableProgressBar(
         final AnimateImagesPanel parent )
   {
      parent.disableProgress();
   }

   static int setProcessingImageNumber(
         final AnimateImagesPanel parent,
         final int value )
   {
      // Assigns the counter and returns the new value.
      return parent._processingImageNumber = value;
   }

   static AnimationSettings getImageInfoContainer(
         final AnimateImagesPanel parent )
   {
      // Null for a panel built with the no-argument constructor.
      return parent._imageInfoContainer;
   }

   static Dimension getImageSize(
         final AnimateImagesPanel parent )
   {
      // Null until startImageCreateThread has run once.
      return parent._imageSize;
   }

   static int nextProcessingImageNumber(
         final AnimateImagesPanel parent )
   {
      // Post-increment: returns the current count and then adds one, so a count of 4 returns 4 and
      // leaves 5.
      return parent._processingImageNumber++;
   }

   static JPanel getImagePanel(
         final AnimateImagesPanel parent )
   {
      return parent.jPanelImage;
   }

   static boolean isFirstImageCreationRun(
         final AnimateImagesPanel parent )
   {
      return parent._firstImageCreationRun;
   }

   static boolean setFirstImageCreationRun(
         final AnimateImagesPanel parent,
         final boolean value )
   {
      return parent._firstImageCreationRun = value;
   }

   static JCheckBox getRedrawCheckBox(
         final AnimateImagesPanel parent )
   {
      return parent.jCheckBoxRedraw;
   }
}
