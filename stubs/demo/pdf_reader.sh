#!/bin/sh
# Stand-in for the PDF reader program that a PDF control starts (its DATA reader): records what it
# was given, one line per start, in the file PDF_READER_LOG names (default target/pdf_reader.log).
echo "$*" >> "${PDF_READER_LOG:-target/pdf_reader.log}"
