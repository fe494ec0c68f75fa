// Stand-in for inetsoft.report.PreviewView of the commercial report engine (plain stand-in). The
// tree only declares a field of this type; the preview itself is inetsoft.report.j2d.PreviewPane2D.
package inetsoft.report;

public interface PreviewView
{
}
