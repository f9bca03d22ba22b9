/*
 * Swing panel that shows one plane of one image from a list, with scrollbars for the image index,
 * channel, slice and frame. setListOfImage loads the list and calls setImIndex, which flattens the
 * chosen image's overlay, sizes and resets the bars, and renders plane (0,0,0) through
 * setImPosition. setImPosition draws the selected plane into an ImPanel inside a scroll pane and
 * shows the slice label as the title. Scrollbar listeners call back into setImIndex and
 * setImPosition. The imageActive and positionActive flags mute those callbacks while bar values
 * are set programmatically.
 */
package iu.ducret.MicrobeJ;

import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class ImViewerPanel extends JPanel 
{

  private ImPlus image;
  /**
   * Images of the current list; index is the one shown, and channel, slice and frame are the
   * zero-based bar values last applied.
   */
  private ImPlus[] images;
  private int channel;
  private int frame;
  private int slice;
  private int index;
  /**
   * Both start false, so setImPosition is ignored until setImIndex has run, and setImIndex takes
   * its else branch until setListOfImage has run. They are also cleared while bars are reset, so
   * listeners fired by setValue do nothing.
   */
  private boolean positionActive, imageActive;
  private ImPanel imPanel;
  private JScrollPane jImage;
  private JScrollBar jScrollImageChannel;
  private JScrollBar jScrollImageFrame;
  private JScrollBar jScrollImageImage;
  private JScrollBar jScrollImageSlice;
  private JLabel jTitle;


  public ImViewerPanel() {
    // Default intensity range 0 to Double.MAX_VALUE, handed to ImPanel.
    this(0, Double.MAX_VALUE);
  }

  public ImViewerPanel(double min, double max) 
  {
    initComponents();
    jScrollImageFrame.setUI(new MicrobeJScrollBarUI(true));
    jScrollImageSlice.setUI(new MicrobeJScrollBarUI(true));
    jScrollImageChannel.setUI(new MicrobeJScrollBarUI(true));
    jScrollImageImage.setUI(new MicrobeJScrollBarUI(true));
    // Minimum 0 with a visible amount of 1 makes each bar's value range 0..maximum-1, matching
    // zero-based indices.
    jScrollImageImage.setMinimum(0);
    jScrollImageFrame.setMinimum(0);
    jScrollImageSlice.setMinimum(0);
    jScrollImageChannel.setMinimum(0);
    jImage.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
    jImage.getHorizontalScrollBar().setUI(new MicrobeJScrollBarUI());
    imPanel = new ImPanel(min, max);
    jImage.setViewportView(imPanel);
    image = null;
  }

  public void setListOfImage(ListOfImage lst) 
  {
    // A null list becomes an empty array; setImIndex(0) then fails its range check and the
    // previous image stays shown.
    images = lst!=null ? lst.toArray() : new ImPlus[0];
    index = 0;
    jScrollImageImage.setVisible(images.length>1);
    // The maximum equals the count, e.g. 4 images give bar values 0 to 3.
    jScrollImageImage.setMaximum(images.length);
    // The bar is reset while imageActive is false so its listener does not call setImIndex; the
    // call below does so once, explicitly.
    imageActive = false;
    jScrollImageImage.setValue(0);
    imageActive = true;
    setImIndex(0);   
  }

  public void setImIndex(int index)
  {
   if(imageActive && images!=null)
   {
    // An out-of-range index or a null entry leaves the displayed image and bars unchanged.
    if(index>=0 && index<images.length)
    {
     this.index = index;
     if(images[index]!=null)
     {
       // image holds what flattenOverlay returns, and every later plane is read from it.
       image = images[index].flattenOverlay(2.0, 1.0);
       int sliceCount = image.getNSlices();
       int frameCount = image.getNFrames();
       int channelCount = image.getNChannels();
       // Each bar is shown only when its dimension has more than one entry; GroupLayout by default
       // leaves no space for hidden bars.
       jScrollImageSlice.setVisible(sliceCount > 1);
       jScrollImageFrame.setVisible(frameCount > 1);
       jScrollImageChannel.setVisible(channelCount > 1);
       jScrollImageSlice.setMaximum(sliceCount);
       jScrollImageFrame.setMaximum(frameCount);
       jScrollImageChannel.setMaximum(channelCount);
       // Resetting the three bars with positionActive false avoids rendering intermediate
       // positions; one explicit render follows.
       positionActive = false;
       jScrollImageSlice.setValue(0);
       jScrollImageFrame.setValue(0);
       jScrollImageChannel.setValue(0);
       positionActive = true;
       setImPosition(0, 0, 0);
     }
    }
   }
   else{
    // Before a list is set, only the slice and frame bars are hidden; the channel and image bars
    // keep their state.
    jScrollImageSlice.setVisible(false);
    jScrollImageFrame.setVisible(false);
   }
  }

  public void setImPosition(int channel, int slice, int frame)
  {
    // The position is stored and drawn only while positionActive is set.
    if(positionActive){
      this.channel = channel;
      this.slice = slice;
      this.frame = frame;
      if(image!=null && imPanel!=null){
        ImageProcessor ip = image.getProcessor(channel, slice, frame);
        // The title is updated even when no processor exists for that position; the panel then
        // keeps its previous picture.
        jTitle.setText(image.getSliceLabel(channel, slice, frame));
        if(ip != null){
          // The panel receives an AWT image built from a duplicate of the plane.
          ip = ip.duplicate();
          imPanel.setImage(ip.createImage());
        }
      }
    }
  }

  /**
   * Builds the components and layout; the maximums set here are placeholders that setListOfImage
   * and setImIndex replace.
   */
  @SuppressWarnings("unchecked")
  
  private void initComponents() {

    jImage = new JScrollPane();
    jScrollImageFrame = new JScrollBar();
    jScrollImageSlice = new JScrollBar();
    jScrollImageChannel = new JScrollBar();
    jScrollImageImage = new JScrollBar();
    jTitle = new JLabel();

    setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

    jImage.setBorder(null);

    jScrollImageFrame.setMaximum(10);
    jScrollImageFrame.setOrientation(JScrollBar.HORIZONTAL);
    jScrollImageFrame.setToolTipText("Frame");
    jScrollImageFrame.setVisibleAmount(1);
    // Each listener forwards to a handler that reads the bar's current value.
    jScrollImageFrame.addAdjustmentListener(new AdjustmentListener() {
      public void adjustmentValueChanged(AdjustmentEvent evt) {
        jScrollImageFrameAdjustmentValueChanged(evt);
      }
    });

    jScrollImageSlice.setMaximum(2);
    jScrollImageSlice.setOrientation(JScrollBar.HORIZONTAL);
    jScrollImageSlice.setToolTipText("Slice");
    jScrollImageSlice.setVisibleAmount(1);
    jScrollImageSlice.addAdjustmentListener(new AdjustmentListener() {
      public void adjustmentValueChanged(AdjustmentEvent evt) {
        jScrollImageSliceAdjustmentValueChanged(evt);
      }
    });

    jScrollImageChannel.setMaximum(10);
    jScrollImageChannel.setOrientation(JScrollBar.HORIZONTAL);
    jScrollImageChannel.setToolTipText("Channel");
    jScrollImageChannel.setVisibleAmount(1);
    jScrollImageChannel.addAdjustmentListener(new AdjustmentListener() {
      public void adjustmentValueChanged(AdjustmentEvent evt) {
        jScrollImageChannelAdjustmentValueChanged(evt);
      }
    });

    jScrollImageImage.setMaximum(10);
    jScrollImageImage.setOrientation(JScrollBar.HORIZONTAL);
    jScrollImageImage.setToolTipText("Frame");
    jScrollImageImage.setVisibleAmount(1);
    jScrollImageImage.addAdjustmentListener(new AdjustmentListener() {
      public void adjustmentValueChanged(AdjustmentEvent evt) {
        jScrollImageImageAdjustmentValueChanged(evt);
      }
    });

    jTitle.setBackground(new Color(255, 255, 255));
    jTitle.setForeground(new Color(204, 204, 204));
    jTitle.setHorizontalAlignment(SwingConstants.CENTER);
    jTitle.setOpaque(true);

    // One column, top to bottom: title (20 px), image view, then the image, channel, slice and
    // frame bars (19 px each), with no gaps; only the image view stretches vertically.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jScrollImageChannel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(jScrollImageImage, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(jScrollImageFrame, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(jScrollImageSlice, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(jTitle, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(jImage, GroupLayout.DEFAULT_SIZE, 369, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
                       .addComponent(jTitle, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                       .addGap(0, 0, 0)
                       .addComponent(jImage, GroupLayout.DEFAULT_SIZE, 208, Short.MAX_VALUE)
                       .addGap(0, 0, 0)
                       .addComponent(jScrollImageImage, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                       .addGap(0, 0, 0)
                       .addComponent(jScrollImageChannel, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                       .addGap(0, 0, 0)
                       .addComponent(jScrollImageSlice, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                       .addGap(0, 0, 0)
                       .addComponent(jScrollImageFrame, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
    );
  }

  /**
   * Each handler changes one coordinate and keeps the other two from the last applied position.
   */
  private void jScrollImageChannelAdjustmentValueChanged(AdjustmentEvent evt) {
    setImPosition(jScrollImageChannel.getValue(), slice, frame);
  }

  private void jScrollImageSliceAdjustmentValueChanged(AdjustmentEvent evt) {
    setImPosition(channel, jScrollImageSlice.getValue(), frame);
  }

  private void jScrollImageFrameAdjustmentValueChanged(AdjustmentEvent evt) {
    setImPosition(channel, slice, jScrollImageFrame.getValue());
  }

  /**
   * Moving the image bar reloads the image and returns channel, slice and frame to 0.
   */
  private void jScrollImageImageAdjustmentValueChanged(AdjustmentEvent evt) {  
    setImIndex(jScrollImageImage.getValue());
  }
  

}
