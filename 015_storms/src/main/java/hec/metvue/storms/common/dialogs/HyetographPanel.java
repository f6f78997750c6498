/*
 * Draws a stepped, filled profile from an integer array, one equal-width step per element, on a
 * white, black-bordered panel. Each value v is mapped to 1 - exp(-(0.5/curve)*v), with curve =
 * length/6, and that fraction of the height is measured down from the top. So a value of 0 fills
 * the full height, and larger values give shorter steps.
 */
package hec.metvue.storms.common.dialogs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class HyetographPanel extends JPanel {

    private int[] decayArray = null;

    /**
     * Keeps the caller's array reference and repaints at once. Passing null makes the panel paint
     * only its default background.
     */
    public void setDecayArray(int[] decayArray) {
        this.decayArray = decayArray;
        this.repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {

        if (this.decayArray == null) {
            super.paintComponent(g);
            return;
        }
        
        Graphics2D g2 = (Graphics2D) g;
        Rectangle r = new Rectangle(0,0,this.getWidth(),this.getHeight());
        
        // white background
        g2.setColor(Color.white);
        g2.fillRect(r.x,r.y,r.width-1,r.height-1);
        
        
        // create our polygon
        Polygon hyetograph = new Polygon();
        int awt, aht;
        awt=0;aht=r.height;
        // Example: with 12 elements, curve is 2 and the factor is 0.25. A value of 4 gives 1 -
        // e^-1 ≈ 0.63, so the step sits 63% down and fills the bottom 37%.
        double curve = (double)(this.decayArray.length)/6.0;
        for (int i = 0; i < this.decayArray.length; ++i) {
            
            {
                if (i == 0) {
                    awt = (i * r.width) / this.decayArray.length;
                    aht = r.height;
                }
                // Integer division rounds edges down. With a width of 100 and 12 steps, the first
                // edge falls at 8.
                int nextawt = ((i + 1) * r.width) / this.decayArray.length;
                double ddecArray = 1.0 - Math.exp(-(0.5 / curve) * this.decayArray[i]);
                int nextaht = (int) (((double) r.height) * ddecArray);
                hyetograph.addPoint(awt,aht);
                hyetograph.addPoint(awt,nextaht);
                hyetograph.addPoint(nextawt,nextaht);
                awt=nextawt;
                aht=nextaht;
            }
        }
        // Drops back to the bottom edge so the filled polygon closes along the baseline.
        hyetograph.addPoint(awt,r.height);
        // fill in the polygon
       g2.setColor(new Color(0,255,255));
       g2.fillPolygon(hyetograph);
       g2.setColor(Color.black);

       g2.drawPolygon(hyetograph);
       
       g2.setColor(Color.black);
       g2.drawRect(r.x, r.y, r.width-1, r.height-1);
    }
}
