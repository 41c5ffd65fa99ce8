// Stand-in for androidx.compose.ui.graphics.drawscope.DrawScope (the likely receiver; cast only, in MailLambda kinds 0/1 that nothing builds).
package graphics

typealias RenderScope = androidx.compose.ui.graphics.drawscope.DrawScope
