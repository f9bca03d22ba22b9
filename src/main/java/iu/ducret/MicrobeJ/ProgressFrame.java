/*
 * Shows a small window with a remaining-time estimate, a progress bar, a percent label and a
 * cancel button. Callers push progress through setProgress, which starts the clock at the first
 * positive value and extrapolates the time left from the elapsed time. They also poll isCanceled,
 * which turns true once the button is pressed and stays true. close hides and disposes the window.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ProgressFrame extends JFrame {

    /**
     * Time of the first positive progress report in milliseconds, or -1 until one arrives.
     */
    private long startTime;
    /**
     * Set only by the cancel button and never cleared.
     */
    private boolean isCanceled;
    private JButton cancel;
    private JLabel jLabelProgess;
    private JLabel jLabelTime;
    private JProgressBar progress;

    public ProgressFrame(String title) {
        super(title);
        // Settings made after initComponents override its defaults: the close operation becomes
        // DISPOSE_ON_CLOSE and the bar's foreground colour is replaced.
        initComponents();
        this.setTitle(title);
        setIconImage(MJ.getIcon("icone").getImage());
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        cancel.setUI(new MicrobeJButtonUI());
        cancel.setIcon(MJ.getIcon("remove"));
        progress.setUI(new MicrobeJProgressBarUI());
        progress.setForeground(new Color(204, 255, 0));
        isCanceled = false;
        startTime = -1;
    }

    public void setProgress(double percentage) {
        long currentTime = System.currentTimeMillis();
        int pc = (int) Math.round(percentage);
        // The clock starts on the first positive report, so time spent before any progress is not
        // counted.
        if (startTime < 0 && percentage > 0) {
            startTime = currentTime;
        }
        progress.setValue(pc);
        // Linear extrapolation from the elapsed time: at 25% after 10,000 ms this gives 75 *
        // (10,000 / 25) = 30,000 ms, shown as "30 sec ".
        long remaining = (long) ((100 - pc) * (((double) (currentTime - startTime)) / pc));
        jLabelProgess.setText(pc + "%");
        jLabelTime.setText("Done in " + formatTime(remaining));
    }

    /**
     * Splits milliseconds into hours (wrapping at 24), minutes and seconds. Only non-zero parts
     * are printed, and seconds are dropped once an hour is reached. For example, 3,725,000 ms
     * gives "1 h 2 min ", and anything under one second gives an empty string.
     */
    public String formatTime(long time) {
        int sec = (int) (time / 1000) % 60;
        int min = (int) (time / (1000 * 60)) % 60;
        int hour = (int) (time / (1000 * 60 * 60)) % 24;
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(Integer.toString(hour));
            sb.append(" h ");
        }
        if (min > 0) {
            sb.append(Integer.toString(min));
            sb.append(" min ");
        }
        if (hour == 0) {
            if (sec > 0) {
                sb.append(Integer.toString(sec));
                sb.append(" sec ");
            }
        }
        return sb.toString();
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * Hides the frame and then disposes it, releasing its native window resources.
     */
    public void close() {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Builds the widgets and a single-row GroupLayout; the constructor then restyles the button
     * and the bar.
     */
    private void initComponents() {
        jLabelTime = new JLabel();
        progress = new JProgressBar();
        cancel = new JButton();
        jLabelProgess = new JLabel();

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setIconImages(null);


        jLabelTime.setFont(new Font("Tahoma", 0, 10));
        jLabelTime.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelTime.setHorizontalTextPosition(SwingConstants.CENTER);

        progress.setBackground(new Color(255, 255, 255));
        progress.setForeground(new Color(153, 255, 153));
        progress.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        cancel.setToolTipText("Cancel");
        // The anonymous listener only forwards to cancelActionPerformed, which raises the cancel
        // flag.
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelActionPerformed(evt);
            }
        });

        jLabelProgess.setFont(new Font("Tahoma", 0, 10));
        jLabelProgess.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelProgess.setText("0%");
        jLabelProgess.setHorizontalTextPosition(SwingConstants.CENTER);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The row holds the time label fixed at 100 px and the bar starting at 189 px and taking
        // up extra width. It ends with the percent label at 30 px and the cancel button at 20 px,
        // with 5 px outer margins.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabelTime, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(progress, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelProgess, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );
        // All four components are 20 px tall and aligned on their bottom edges.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabelProgess, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelTime, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(progress, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cancel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the frame to the layout's preferred sizes.
        pack();
    }

    private void EditBlank1ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void cancelActionPerformed(java.awt.event.ActionEvent evt) {
        isCanceled = true;
    }

    public static void main() {
        try {
            // A failure to load this look and feel is only printed, and the current look and feel
            // stays in place.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
