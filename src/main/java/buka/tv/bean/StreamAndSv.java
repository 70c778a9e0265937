/*
 * Binds one SDK Stream to one SurfaceView so both travel together. The constructor sets both
 * fields, and the setters replace either one on its own with no null checks. Keeping the two in
 * step is left to the caller.
 */
package buka.tv.bean;

import android.view.SurfaceView;

import tv.buka.sdk.entity.Stream;

public class StreamAndSv {
    private Stream stream;
    private SurfaceView sv;
public StreamAndSv(Stream stream, SurfaceView sv){
    this.stream=stream;
    this.sv=sv;
}
    public Stream getStream() {
        return stream;
    }

    public void setStream(Stream stream) {
        this.stream = stream;
    }

    public SurfaceView getSv() {
        return sv;
    }

    public void setSv(SurfaceView sv) {
        this.sv = sv;
    }


}
